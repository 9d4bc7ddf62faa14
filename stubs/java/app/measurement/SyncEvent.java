package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's flag supplier interface (zza), one of the
 * library roles of app.measurement.AppHelper. The app never runs it.
 */
public interface SyncEvent {
    Object zza();
}
