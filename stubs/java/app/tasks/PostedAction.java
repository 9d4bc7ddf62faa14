package app.tasks;

/**
 * Compile-only stand-in for a library HTTP reply runnable (body or failure posted to the main thread), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class PostedAction implements Runnable {
    public PostedAction(Object first, Object second, int kind) {
    }

    @Override
    public void run() {
    }
}
