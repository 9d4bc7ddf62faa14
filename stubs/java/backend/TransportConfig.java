package backend;

/**
 * Compile-only stand-in for datatransport CctTransportBackend's settings, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class TransportConfig {
    public int readTimeout;
    public libversion.CallbackAdapter adapter;
}
