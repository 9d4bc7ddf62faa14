package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementLogger {
    public LogChannel error = new LogChannel();
    public static Object safeAppId(String p0) {
        return null;
    }
    public LogChannel info = new LogChannel();
    public LogChannel verbose = new LogChannel();
    public LogChannel debug = new LogChannel();
    public LogChannel warning = new LogChannel();
    public LogChannel notice = new LogChannel();
    public LogChannel severe = new LogChannel();
}
