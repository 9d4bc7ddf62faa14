package app.listener;

/**
 * Compile-only stand-in for material BottomSheetBehavior's AccessibilityViewCommand (perform), named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public interface ProgressListener {
    boolean perform(android.view.View view);
}
