package s2;

/**
 * Compile-only stand-in for a library object holding a navigation listener and two
 * NavigationViews, named by the default case of app.callback.BackgroundJob. The app never runs it.
 */
public class CipherHelper {
    public Object listener;
    public Object navView;
    public Object secondNavView;
}
