package app.event;

/**
 * Compile-only stand-in for a fragment lifecycle callback (call), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface SimpleCallback {
    void call();
}
