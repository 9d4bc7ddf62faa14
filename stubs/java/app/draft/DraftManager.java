package app.draft;

/**
 * Compile-only stand-in for appcompat AppCompatDelegateImpl (panel close, window), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class DraftManager {
    public android.view.Window window;

    public void closePanel(app.menu.ApiClient menu) {
    }
}
