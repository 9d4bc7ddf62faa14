package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class AppIdentity {
    public Object appInstanceIdTime;
    public Object appInstanceId;
    public Object clientVersion;
    public void initialize() {
        
    }
    public Object initialized;
    public Object host;
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
    public Object packageName;
    public Object installerPackage;
    public Object versionName;
    public Object versionCode;
    public Object appName;
    public Object installTimestamp;
    public Object googleAppId;
    public Object adMobAppId;
    public Object safelistedEvents;
    public boolean utils() {
        return false;
    }
    public Object instantApp;
    public String getPackageName() {
        return null;
    }
    public void checkInitialized() {
        
    }
}
