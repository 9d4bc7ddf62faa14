package app.measurement;

import app.media2.AppUtils;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.profile.Activity_Password;

/**
 * Password change result (kind 8) on the UI thread: 0 closes the screen and leaves the one-shot
 * flag that Activity_Profile.onResume turns into the success message; else the failure message.
 */
public final class ResultRunnable implements Runnable {
    public final Activity_Password activity;
    public final int result;
    public final int kind;

    public ResultRunnable(Activity_Password activity, int result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (result == 0) {
            AppMain.instance.isLoggedIn = true;
            activity.finish();
        } else {
            AppUtils.showConfirmDialog(activity, activity.getString(R.string.passwd_faild));
        }
    }
}
