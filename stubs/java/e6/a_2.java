package e6;

/**
 * Compile-only stand-in for Glide ResourceRecycler handler callback, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class a_2 implements android.os.Handler.Callback {
    public a_2(int kind) {
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }
}
