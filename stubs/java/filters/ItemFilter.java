package filters;

/**
 * Compile-only stand-in for a library item filter, named by a library case of app.transport.events.TransportTasks.
 * The app never runs it.
 */
public interface ItemFilter {

}
