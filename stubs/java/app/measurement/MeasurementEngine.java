package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementEngine {
    public java.util.List<Runnable> pendingTasks;

    public void ensureInitialized() {
    }

    public AppMetadata metadataFor(String p0) {
        return null;
    }

    public void deleteProperty(ConditionalUserProperty p0, AppMetadata p1) {
    }

    public void setProperty(ConditionalUserProperty p0, AppMetadata p1) {
    }

    public MeasurementScheduler zzl() {
        return new MeasurementScheduler();
    }

    public void processPendingTasks() {
    }
}
