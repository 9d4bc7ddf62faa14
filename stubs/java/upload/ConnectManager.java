package upload;

/**
 * Compile-only stand-in for datatransport Uploader (event store, scheduler), named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class ConnectManager {
    public Object queue;
    public Object syncer;
}
