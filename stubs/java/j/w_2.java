package j;

/**
 * Compile-only stand-in for appcompat MenuPresenter.Callback (onOpenSubMenu = n, onCloseMenu = b), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public interface w_2 {
    boolean n(l_2 menu);

    void b(l_2 menu, boolean allMenusAreClosing);
}
