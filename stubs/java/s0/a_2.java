package s0;

/**
 * Compile-only stand-in for androidx.core AutoScrollHelper.ClampedScroller, named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class a_2 {
    public long e;
    public long g_2;
    public long f;
    public float h;
    public int i;
    public float d;

    public float a(long now) {
        return 0.0f;
    }
}
