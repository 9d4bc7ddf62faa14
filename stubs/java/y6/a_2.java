package y6;

/**
 * Compile-only stand-in for firebase-common CustomThreadFactory (priority, thread policy), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class a_2 {
    public int c;
    public android.os.StrictMode.ThreadPolicy d;
}
