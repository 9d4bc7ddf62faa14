package app.support;

/**
 * Compile-only stand-in for Firebase components options, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class ComponentOptions {

}
