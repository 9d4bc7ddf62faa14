package store;

/**
 * Compile-only stand-in for datatransport ClientHealthMetricsStore, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface HealthStore {

}
