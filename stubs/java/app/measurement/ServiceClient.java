package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ServiceClient {
    public void checkThread() {
        
    }
    public void checkInitialized() {
        
    }
    public boolean usesDeviceService() {
        return false;
    }
    public boolean utils() {
        return false;
    }
    public void runOnService(ClientTask p0) {
        
    }
    public boolean canSendToService() {
        return false;
    }
    public AppMetadata buildMetadata(boolean p0) {
        return null;
    }
    public void initialize() {
        
    }
    public Object service;
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
    public Object host;
    public void recordActivity() {
        
    }
    public void reconnect() {
        
    }
}
