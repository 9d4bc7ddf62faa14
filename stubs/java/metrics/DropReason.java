package metrics;

/**
 * Compile-only stand-in for datatransport LogEventDropped.Reason, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public enum DropReason {
    MESSAGE_TOO_OLD;
}
