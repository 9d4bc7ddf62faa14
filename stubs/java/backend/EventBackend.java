package backend;

/**
 * Compile-only stand-in for datatransport TransportBackend, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public interface EventBackend {

}
