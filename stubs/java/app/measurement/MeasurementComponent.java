package app.measurement;

/**
 * Compile-only stand-in for a play-services-measurement component, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class MeasurementComponent implements app.logging.LogSource {
    @Override
    public MeasurementLog zzj() {
        return new MeasurementLog();
    }
}
