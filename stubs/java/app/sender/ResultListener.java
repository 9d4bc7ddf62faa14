package app.sender;

/**
 * Compile-only stand-in for a library result listener, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface ResultListener {

}
