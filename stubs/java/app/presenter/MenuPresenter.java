package app.presenter;

/**
 * Compile-only stand-in for appcompat BaseMenuPresenter (callback, menu, open sub-menu id), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class MenuPresenter {
    public app.menu.MenuCallback callback;
    public app.menu.ApiClient menu;
    public int openSubMenuId;
}
