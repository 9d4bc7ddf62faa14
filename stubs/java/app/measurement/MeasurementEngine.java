package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementEngine {
    public void ensureInitialized() {
        
    }
    public AppMetadata metadataFor(String p0) {
        return null;
    }
    public void deleteProperty(ConditionalUserProperty p0, AppMetadata p1) {
        
    }
    public void setProperty(ConditionalUserProperty p0, AppMetadata p1) {
        
    }
    public void zzl() {
        
    }
    public Object pendingTasks;
    public void processPendingTasks() {
        
    }
}
