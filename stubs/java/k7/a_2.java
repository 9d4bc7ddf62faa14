package k7;

/**
 * Compile-only stand-in for Firebase components Provider, named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public interface a_2 {
    Object get();
}
