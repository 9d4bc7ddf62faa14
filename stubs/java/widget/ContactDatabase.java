package widget;

/**
 * Compile-only stand-in for Firebase components ComponentContainer, named by a library case of app.transport.events.TransportTasks and EventDispatcher.
 * The app never runs it.
 */
public class ContactDatabase {

}
