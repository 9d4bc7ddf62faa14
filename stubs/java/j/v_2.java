package j;

/**
 * Compile-only stand-in for appcompat MenuPopupHelper (isShowing = b, popup = i), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class v_2 {
    public android.widget.PopupWindow i;

    public boolean b() {
        return false;
    }
}
