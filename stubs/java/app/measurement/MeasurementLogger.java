package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementLogger {
    public Object error;
    public static Object safeAppId(String p0) {
        return null;
    }
    public Object info;
    public Object verbose;
    public Object debug;
    public Object warning;
}
