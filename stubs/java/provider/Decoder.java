package provider;

/**
 * Compile-only stand-in for datatransport SQLiteEventStore.Function, named by a library case of app.transport.events.TransportTasks.
 * The app never runs it.
 */
public interface Decoder {
    Object apply(Object input);
}
