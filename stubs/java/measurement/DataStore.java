package measurement;

/**
 * Compile-only stand-in for play-services-measurement service connection (zzlp), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class DataStore {
    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public boolean isServiceAvailable() {
        return false;
    }

    public Helper getHelper() {
        return new Helper();
    }

    public ConfigSnapshot createSnapshot(boolean full) {
        return new ConfigSnapshot();
    }

    public void enqueue(Runnable job) {
    }

    public static class Helper {
        public int getServiceVersion() {
            return 0;
        }
    }
}
