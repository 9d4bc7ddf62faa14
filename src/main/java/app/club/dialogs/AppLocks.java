package app.club.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one waiting dialog of the app (login, register, requests, video compression): show puts
 * it up with a text, dismiss takes it down.
 */
public final class AppLocks {

    private static AppLocks instance;

    /** The ProgressDialog on screen, or null. */
    public Object dialog;

    /** A main-looper Handler: message 1 dismisses the dialog (a timeout posted by the chat). */
    public final Object handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            dismiss();
        }
        return true;
    });

    public static synchronized AppLocks getInstance() {
        if (instance == null) {
            instance = new AppLocks();
        }
        return instance;
    }

    /** Shows the waiting dialog with the text; it can't be cancelled by the user. */
    public void show(Context context, int resId) {
        open(context, resId, false);
    }

    /** Shows the waiting dialog with the text; back or a tap outside closes it. */
    public void showTooltip(Context context, int resId) {
        open(context, resId, true);
    }

    private void open(Context context, int resId, boolean cancelable) {
        dismiss();
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(context.getString(resId));
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(cancelable);
        dialog = progress;
        progress.show();
    }

    public void dismiss() {
        Object shown = dialog;
        dialog = null;
        if (shown != null && ((ProgressDialog) shown).isShowing()) {
            try {
                ((ProgressDialog) shown).dismiss();
            } catch (IllegalArgumentException e) {
                // the activity that owned it is gone
            }
        }
    }
}
