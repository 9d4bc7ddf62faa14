package app.sender;

/**
 * Compile-only stand-in for datatransport CctTransportBackend's HTTP send function, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface SendCallback {
    backend.BackendResponse doSend(app.startup.AttrArray request) throws java.io.IOException;
}
