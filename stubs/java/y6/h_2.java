package y6;

/**
 * Compile-only stand-in for firebase-common DelegatingScheduledFuture, named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class h_2 extends r.h_2 {
}
