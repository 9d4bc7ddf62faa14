package app.accessibility;

/**
 * Compile-only stand-in for an R8-merged view callback (ViewPager2 page accessibility action, material swipe-dismiss), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface ViewCommand {
    boolean perform(android.view.View view);
}
