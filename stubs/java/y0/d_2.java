package y0;

/**
 * Compile-only stand-in for androidx.customview ViewDragHelper (setDragState), named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class d_2 {
    public void p(int state) {
    }
}
