/*
 * Handles a tap on one of the profile image options by launching an image chooser or a second
 * picker flow from the host profile activity, then always cancels the supplied dialog. The action
 * value fixed at construction picks the branch. On API 33 and up the system photo picker is
 * started for a result, falling back to the document opener. Older releases instead configure a
 * single-selection picker whose outcome goes to a ResultCallback built on the same activity.
 */
package app.profileimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.garmefen.garmefen.setting.Activity_Profile;

import callback.ResultCallback;
import defaults.ImageDefaults;
import dialog.Dialog2;
import holder.ActivityHolder;
import image.ImageConfig;
import picker.PickerBuilder;
import pickerconfig.PickerConfig;
import selector.ActivityContext;

public final class ProfileImageClickListener implements View.OnClickListener {
    public final ActivityHolder host;
    public final int action;
    public final Dialog2 dialog;

    public ProfileImageClickListener(ActivityHolder host, int action, Dialog2 dialog) {
        this.host = host;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The cast requires host.activity to be an Activity_Profile; any other activity throws
        // ClassCastException before anything is launched.
        Activity settingsActivity = (Activity_Profile) host.activity;
        // Action values other than 0 and 1 launch nothing but still reach the dialog cancel after
        // the switch.
        switch (this.action) {
            case 0:  // Pick an image
                if (Build.VERSION.SDK_INT >= 33) { // For Android 13 and above
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    try {
                        // Both launches use request code 5, so the host's result handling sees the
                        // same code whichever chooser actually opened.
                        settingsActivity.startActivityForResult(intent, 5);
                    } catch (ActivityNotFoundException e) {
                        // Try using OPEN_DOCUMENT as fallback if PICK_IMAGES is not available
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        // CATEGORY_OPENABLE limits the document chooser to content that can be
                        // opened as a stream.
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        try {
                            settingsActivity.startActivityForResult(intent, 5);
                        } catch (ActivityNotFoundException e2) {
                            // When neither chooser exists, only a stack trace is printed; no
                            // picker appears, yet the dialog is still cancelled.
                            e2.printStackTrace();
                        }
                    }
                } else { // For older versions (Android 12 and below)
                    ActivityContext activityContext = new ActivityContext(settingsActivity);
                    PickerBuilder builder = new PickerBuilder(activityContext, 1, 1);
                    ImageConfig imageConfig = ImageDefaults.defaultConfig;
                    PickerConfig pickerConfig = builder.config;
                    pickerConfig.imageConfig = imageConfig;
                    int minSelectCount = pickerConfig.minSelectCount;
                    // Capping the selection at one item keeps the result to a single image.
                    pickerConfig.maxSelectCount = 1;
                    int mediaType = pickerConfig.mediaType;
                    // The media type is read from the builder's existing config, so for example 2
                    // yields selectionMode 0 and any other value yields 1.
                    pickerConfig.selectionMode = mediaType == 2 ? 0 : 1;
                    pickerConfig.showCamera = true;
                    pickerConfig.minDurationMs = 2000;
                    // The duration limits are held both in milliseconds and seconds; 120000 ms
                    // equals the 120 s below, and both must change together.
                    pickerConfig.maxDurationMs = 120000;
                    pickerConfig.maxDurationSeconds = 120;
                    pickerConfig.allMediaTypes = mediaType == 0;
                    pickerConfig.zoomAnimation = true;
                    pickerConfig.previewImage = true;
                    pickerConfig.previewVideo = true;
                    pickerConfig.requestedOrientation = -1;
                    builder.start(new ResultCallback(settingsActivity, 1));
                }
                break;
            case 1:
                // This branch receives an ActivityContext carrying 29 as its start target instead
                // of a ResultCallback.
                new PickerBuilder(
                        new ActivityContext(settingsActivity), 1, 0)
                        .start(new ActivityContext(settingsActivity, 29));
                break;
        }

        // Dismiss the dialog
        dialog.cancel();
    }
}
