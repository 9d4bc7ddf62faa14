/*
 * Handles one entry of the profile photo dialog, chosen by the option index fixed at construction.
 * Option 0 opens a single-image gallery picker that also shows a camera tile, and option 1 opens
 * the camera directly. Each picker gets a result handler bound to the profile activity and its own
 * request value. The dialog is then cancelled whatever the option, so a click always closes it.
 */
package app.ui2;

import android.view.View;

import app.actions.ActivityAction;
import app.core.CallbackAdapter;
import ui.DelegateHolder;
import app.image.GlideEngine;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import androidx.appcompat.app.AlertDialog;

public final class ProfileOptionClickListener implements View.OnClickListener
{
	public final CallbackAdapter host;
	public final int option;
	public final AlertDialog dialog;

	public ProfileOptionClickListener(CallbackAdapter host, int option, AlertDialog dialog)
	{
        this.host = host;
        this.option = option;
        this.dialog = dialog;
	}


	@Override
	public void onClick(View view)
	{
        // host.target must be an Activity_Profile, or the cast throws ClassCastException before
        // any picker opens.
        Activity_Profile activity = (Activity_Profile) host.target;
        int which = option;

        // Only 0 and 1 open anything; any other option just closes the dialog.
        if (which != 0) {
            if (which == 1) {
                // The camera path sets no image engine or selection limits, unlike the gallery
                // path, and reports through an ActivityAction carrying 29.
                PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResultActivity(new ActivityAction(activity, 29));
            }
        } else {
            PictureSelectionModel model = PictureSelector.create(activity).openGallery(SelectMimeType.ofImage());
            // The engine and the single pick must be set before forResult starts the picker.
            model.setImageEngine(GlideEngine.createGlideEngine()).setMaxSelectNum(1)
                    .setSelectionMode(SelectModeConfig.SINGLE).isDisplayCamera(true);

            model.forResult(new DelegateHolder(activity, 1));
        }

        // This runs after the picker call has been issued, for every option value.
        dialog.cancel();
    }
}
