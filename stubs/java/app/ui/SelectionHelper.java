package app.ui;

/**
 * Compile-only stand-in for a zxing-android-embedded selection helper, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class SelectionHelper {
    public static void applySelection(SelectionHelper helper, int[] selection) {
    }
}
