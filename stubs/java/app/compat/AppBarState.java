package app.compat;

/**
 * Compile-only stand-in for material AppBarLayout's private insets state, named by a library case of app.dispatch.CallbackDispatcher.
 * The app never runs it.
 */
public class AppBarState {
    public boolean fitsSystemWindows;
    public Object lastInsets;
    public Object statusBarForeground;

    public int getTopInset() {
        return 0;
    }

    public void setWillNotDraw(boolean willNotDraw) {
    }

    public void requestLayout() {
    }
}
