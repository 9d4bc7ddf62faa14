package app.content;

/**
 * Compile-only stand-in for a datatransport context holder, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class ContextHolder {
    public Object context;

    public ContextHolder(android.content.Context context, int kind) {
        this.context = context;
    }
}
