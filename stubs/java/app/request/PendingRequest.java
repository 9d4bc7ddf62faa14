package app.request;

/**
 * Compile-only stand-in for a library HTTP request holder, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class PendingRequest {

}
