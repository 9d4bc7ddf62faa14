package app.measurement;

/**
 * Compile-only stand-in for appcompat CascadingMenuPopup's hover runnable, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class QueuedTask implements Runnable {
    public QueuedTask(Object popup, Object info, Object item, Object menu, int kind) {
    }

    @Override
    public void run() {
    }
}
