package app.assembly;

/**
 * Compile-only stand-in for a Firebase components registrar bundle, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class ComponentBundle {
    public ComponentBundle(app.parts.Component component, app.support.ComponentOptions options) {
    }
}
