package app.measurement;

import android.app.Activity;

import app.chat.net.ResponseCallback;
import app.media2.AppUtils;

import com.garmefen.garmefen.AppMain;

import org.json.JSONObject;

/**
 * Message boxes for the screens (a resource id shown with one confirm button), and, by kind, a
 * reply callback: kind 1 takes the friend-request reply of Activity_Friend_Request, which the
 * screen has already confirmed to the user, so the reply is only logged.
 */
public final class DialogHelper implements ResponseCallback {
    public final int kind;

    public DialogHelper(int kind) {
        this.kind = kind;
    }

    public static void showMessage(Activity activity, int resId) {
        AppUtils.showConfirmDialog(activity, activity.getString(resId));
    }

    public static void showMessageDialog(Activity activity, int resId) {
        AppUtils.showWarningDialog(activity, activity.getString(resId));
    }

    @Override
    public void onSuccess(JSONObject data) {
        AppMain.logDebug("reply " + kind + ": " + data);
    }

    @Override
    public void onError(String errorMsg) {
        AppMain.logDebug("reply " + kind + " failed: " + errorMsg);
    }
}
