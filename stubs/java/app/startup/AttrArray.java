package app.startup;

/**
 * Compile-only stand-in for Google datatransport WorkScheduler, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class AttrArray {
    public Object url;
    public Object setting;
    public Object payload;

    public void enqueue(request.RequestItem item, int attempt, boolean force) {
    }

    public void retryLater(request.RequestItem item, int attempt, boolean force) {
    }
}
