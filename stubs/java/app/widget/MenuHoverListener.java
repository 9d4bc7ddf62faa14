package app.widget;

/**
 * Compile-only stand-in for appcompat MenuItemHoverListener, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface MenuHoverListener {
    void onItemHoverEnter(app.menu.MenuModel menu, app.menu.MenuEntry item);

    void onItemHoverExit(app.menu.MenuModel menu, android.view.MenuItem item);
}
