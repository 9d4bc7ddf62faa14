package app.startup;

/**
 * Compile-only stand-in for Google datatransport WorkScheduler, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class AttrArray {
    public void retryLater(request.RequestItem item, int attempt, boolean force) {
    }
}
