package fragments;

/**
 * Compile-only stand-in for androidx.fragment DialogFragment internals, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class BaseDialog {
    public boolean showsDialog;
    public android.app.Dialog shownDialog;

    public android.view.View requireContentView() {
        return null;
    }
}
