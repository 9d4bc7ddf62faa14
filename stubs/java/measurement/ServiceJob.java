package measurement;

/**
 * Compile-only stand-in for a play-services-measurement service job, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ServiceJob implements Runnable {
    public ServiceJob(DataStore store, ConfigSnapshot snapshot, int kind) {
    }

    @Override
    public void run() {
    }
}
