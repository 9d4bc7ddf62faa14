package app.menu;

/**
 * Compile-only stand-in for appcompat MenuPresenter.Callback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface MenuCallback {
    void onMenuClosed(ApiClient menu, boolean allMenusAreClosing);

    boolean onSubMenuSelected(ApiClient subMenu);
}
