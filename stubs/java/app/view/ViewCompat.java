package app.view;

/**
 * Compile-only stand-in for androidx.core ViewCompat internals, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ViewCompat {
    public static java.util.WeakHashMap viewMap = new java.util.WeakHashMap();
}
