package app.alert;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog app.dialog.LoginDialogHandler builds: an AppCompat AlertDialog whose parts are kept
 * in alert until it is created.
 */
public class AlertDialogCompat extends AlertDialog {
    public final AlertDialogController alert;

    public AlertDialogCompat(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        this.alert = new AlertDialogController(this);
    }

    /** A theme id as given, or the context's alertDialogTheme for 0. */
    public static int resolveDialogTheme(Context context, int resid) {
        if (((resid >>> 24) & 0xFF) >= 1) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alert.apply();
        super.onCreate(savedInstanceState);
    }
}
