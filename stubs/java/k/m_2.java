package k;

/**
 * Compile-only stand-in for appcompat ActionMenuPresenter (hideOverflowMenu = c, actionButtonPopup = D), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class m_2 {
    public j.v_2 D;

    public boolean c() {
        return false;
    }
}
