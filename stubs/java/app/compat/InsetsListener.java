package app.compat;

/**
 * Compile-only stand-in for androidx.core OnApplyWindowInsetsListener, named by a library case of app.dispatch.CallbackDispatcher.
 * The app never runs it.
 */
public interface InsetsListener {
    InsetsCompat onApplyInsets(android.view.View view, InsetsCompat insets);
}
