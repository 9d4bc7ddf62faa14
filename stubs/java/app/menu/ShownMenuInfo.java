package app.menu;

/**
 * Compile-only stand-in for appcompat CascadingMenuPopup.CascadingMenuInfo, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class ShownMenuInfo {
    public MenuModel menu;
}
