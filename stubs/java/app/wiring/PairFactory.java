package app.wiring;

/**
 * Compile-only stand-in for a Firebase components factory holding two parts, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class PairFactory {
    public Object primary;
    public Object secondary;
}
