package backend;

/**
 * Compile-only stand-in for datatransport CctTransportBackend.HttpResponse, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class BackendResponse {
    public BackendResponse(int code, java.net.URL redirect, long nextRequestMillis) {
    }
}
