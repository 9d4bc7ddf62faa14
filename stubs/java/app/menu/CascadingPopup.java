package app.menu;

/**
 * Compile-only stand-in for appcompat CascadingMenuPopup, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class CascadingPopup {
    public android.os.Handler hoverHandler;
    public java.util.List<Object> showingMenus = new java.util.ArrayList<>();
}
