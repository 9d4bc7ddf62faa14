package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class LogChannel extends MeasurementService.LogLevel {
    public void logValue(String p0, Object p1) {
    }

    public void logValues(String message, Object a, Object b) {
    }
}
