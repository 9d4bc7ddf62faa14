package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementLogger extends ComponentHost {
    public LogChannel debug = new LogChannel();
    public LogChannel notice = new LogChannel();
    public LogChannel severe = new LogChannel();

    public static Object safeAppId(String p0) {
        return p0;
    }
}
