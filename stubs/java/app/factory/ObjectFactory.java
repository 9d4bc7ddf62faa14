package app.factory;

/**
 * Compile-only stand-in for a Firebase components factory (create), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface ObjectFactory {
    Object create();
}
