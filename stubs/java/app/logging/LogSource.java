package app.logging;

/**
 * Compile-only stand-in for play-services-measurement's log source, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface LogSource {
    app.measurement.MeasurementLog zzj();
}
