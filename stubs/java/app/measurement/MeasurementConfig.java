package app.measurement;

import android.os.BaseBundle;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementConfig extends measurement.ServiceHelper {
    public Object host;
    public String debugApp;

    public BaseBundle metadata() {
        return null;
    }

    public MeasurementLogger zzj() {
        return new MeasurementLogger();
    }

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
