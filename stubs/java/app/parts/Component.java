package app.parts;

/**
 * Compile-only stand-in for a Firebase components Component, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class Component {

}
