package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's service bridge, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class ServiceBridge {
    public MeasurementService service;

    public android.os.Handler getScheduler() {
        return null;
    }
}
