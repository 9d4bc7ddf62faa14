package transport;

/**
 * Compile-only stand-in for datatransport EventInternal, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class TransportEvent {

}
