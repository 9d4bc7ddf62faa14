package remote;

/**
 * Compile-only stand-in for datatransport CctTransportBackend (decorate), named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class RemoteBackend implements backend.EventBackend {
    public transport.TransportEvent prepare(transport.TransportEvent event) {
        return event;
    }
}
