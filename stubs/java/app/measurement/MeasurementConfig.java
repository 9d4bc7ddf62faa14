package app.measurement;

import android.os.BaseBundle;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementConfig {
    public BaseBundle metadata() {
        return null;
    }
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
    public Object host;
    public Object debugApp;
    public boolean isFlagEnabled(Object p0, FeatureFlag p1) {
        return false;
    }
    public ConsentState manifestConsent(String p0, boolean p1) {
        return null;
    }
    public Boolean manifestBoolean(String p0) {
        return null;
    }
    public boolean skipComponentChecks() {
        return false;
    }
}
