package components;

/**
 * Compile-only stand-in for Firebase components ComponentFactory, named by a library case of app.transport.events.TransportTasks and EventDispatcher.
 * The app never runs it.
 */
public interface ActionCallback {
    Object create(widget.ContactDatabase container);
}
