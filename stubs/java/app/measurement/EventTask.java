package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's event logging task, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class EventTask implements Runnable {
    public EventTask(Object owner, String targetPackage, String eventName, android.os.Bundle params, int kind) {
    }

    @Override
    public void run() {
    }
}
