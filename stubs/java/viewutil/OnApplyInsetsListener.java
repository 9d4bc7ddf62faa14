package viewutil;

/**
 * Compile-only stand-in for androidx.core OnApplyWindowInsetsListener, named by a library case of app.transport.events.TransportTasks (DrawerLayout / padding insets roles).
 * The app never runs it.
 */
public interface OnApplyInsetsListener {
    InsetsWrapper applyWindowInsets(android.view.View view, InsetsWrapper insets);
}
