package app.state;

/**
 * Compile-only stand-in for a zxing-android-embedded selection callback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface StateCallback {
    void onSelectionChanged(Object selection);
}
