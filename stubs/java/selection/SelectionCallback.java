package selection;

/**
 * Compile-only stand-in for a library session flush callback, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface SelectionCallback {
    void flushSession();
}
