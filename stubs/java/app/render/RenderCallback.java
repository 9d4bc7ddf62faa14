package app.render;

/**
 * Compile-only stand-in for a library render callback, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface RenderCallback {

}
