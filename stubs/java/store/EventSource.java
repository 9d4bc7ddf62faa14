package store;

/**
 * Compile-only stand-in for datatransport SQLiteEventStore.Producer, named by a library case of app.transport.events.TransportTasks.
 * The app never runs it.
 */
public interface EventSource {
    Object get();
}
