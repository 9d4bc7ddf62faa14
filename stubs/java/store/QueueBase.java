package store;

/**
 * Compile-only stand-in for datatransport EventStore, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface QueueBase {

}
