package measurement;

/**
 * Compile-only stand-in for play-services-measurement upload service (zzpv), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class UploadService {
    public ListenerImpl listener;
    public MeasurementCore core;
    public AppContext appContext;
    public UploadState uploadState;
    public TriggerStore triggerStore;
    public SyncComponent syncComponent;
    public ComponentLoader componentLoader;
    public ServiceBridge bridge;
    public int initializedCount;
    public int requiredCount;
    public boolean initialized;

    public Scheduler getScheduler() {
        return new Scheduler();
    }

    public ServiceHelper getConfig() {
        return new ServiceHelper();
    }

    public app.measurement.MeasurementLog getLog() {
        return new app.measurement.MeasurementLog();
    }

    public void flush() {
    }

    public static void ensureInitialized(Object component) {
    }

    public static class Scheduler {
        public void checkOnWorkerThread() {
        }
    }
}
