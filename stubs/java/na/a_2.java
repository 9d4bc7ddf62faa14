package na;

/**
 * Compile-only stand-in for firebase-common DelegatingScheduledExecutorService completer holder, named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class a_2 {
    public Object b;
}
