package connect;

/**
 * Compile-only stand-in for Google datatransport Uploader (the upload scheduler), named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class ConnectManager {
    public Object executor;
    public Object config;
    public Object context;
    public Object attrs;

    public void connectNow(request.RequestItem item, int attempts) {
    }
}
