package app.base;

import app.measurement.MeasurementLogger;
import app.measurement.MeasurementPrefs;
import app.measurement.MeasurementUtils;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class Component {
    public Object host;
    public boolean initialized;

    public MeasurementPrefs prefs() {
        return null;
    }

    public MeasurementLogger zzj() {
        return new MeasurementLogger();
    }

    public MeasurementUtils utils() {
        return null;
    }

    public void checkThread() {
    }

    public void checkInitialized() {
    }
}
