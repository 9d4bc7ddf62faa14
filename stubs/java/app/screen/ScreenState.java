package app.screen;

/**
 * Compile-only stand-in for a fragment screen state holding a pending action, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class ScreenState {
    public Runnable pendingAction;
}
