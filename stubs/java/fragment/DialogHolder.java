package fragment;

/**
 * Compile-only stand-in for androidx.fragment DialogFragment (dismiss runnable), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class DialogHolder {
    public android.content.DialogInterface.OnDismissListener dismissListener;
    public android.content.DialogInterface dialog;
}
