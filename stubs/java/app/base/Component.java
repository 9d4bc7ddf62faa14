package app.base;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class Component {
    public Object host;
    public Object prefs() {
        return null;
    }
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
}
