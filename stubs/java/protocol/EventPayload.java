package protocol;

/**
 * Compile-only stand-in for datatransport BatchedLogRequest, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class EventPayload {

}
