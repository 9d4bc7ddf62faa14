package k;

/**
 * Compile-only stand-in for appcompat ActionMenuView with its presenter field (C), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class ActionMenuView {
    public m_2 C;
}
