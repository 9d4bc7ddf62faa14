package measurement;

/**
 * Compile-only stand-in for play-services-measurement pending task, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class TaskHandle {
    public void cancel() {
    }
}
