package magical;

/**
 * Compile-only stand-in for PictureSelector MagicalView's private state (wrapper, content, callback, origin rect), named by a library case of app.chat.DispatchRunnable (PictureSelector MagicalView back-to-min transition).
 * The app never runs it.
 */
public class MagicalViewState {
    public h4.n_2 A;
    public android.view.View y;
    public Object F;
    public int b;
    public int c;
    public int d;
    public int e;

    public void b(boolean animate) {
    }
}
