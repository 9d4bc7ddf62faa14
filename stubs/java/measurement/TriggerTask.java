package measurement;

/**
 * Compile-only stand-in for a play-services-measurement trigger URI task, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class TriggerTask implements Runnable {
    public Object target;

    public TriggerTask(int kind) {
    }

    @Override
    public void run() {
    }
}
