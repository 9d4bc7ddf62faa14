package app.dispatch;

/**
 * Compile-only stand-in for the dispatcher a TypedHandler is registered with, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class Dispatcher {
}
