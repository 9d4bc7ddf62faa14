package app.widget;

/**
 * Compile-only stand-in for an appcompat list item listener, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface ItemListener extends bar.ItemClickListener {

}
