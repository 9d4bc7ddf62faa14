package app.actions;

import com.garmefen.garmefen.setting.Activity_Profile;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Result of the profile screen's photo pick (kind 29: a photo taken with the camera): the
 * picture goes on to cropping.
 */
public final class ActivityAction implements OnResultCallbackListener<LocalMedia> {
    public final Activity_Profile activity;
    public final int kind;

    public ActivityAction(Activity_Profile activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (result != null && !result.isEmpty()) {
            Activity_Profile.handlePickedImage(activity, result.get(0));
        }
    }

    @Override
    public void onCancel() {
    }
}
