package viewutil;

/**
 * Compile-only stand-in for androidx.core ViewCompat.performReceiveContent, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class ViewSupport {
    public static Object commitContent(android.view.View view, Object payload) {
        return null;
    }
}
