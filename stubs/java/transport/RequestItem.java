package transport;

/**
 * Compile-only stand-in for datatransport TransportContext, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class RequestItem {
    public String backendName;
}
