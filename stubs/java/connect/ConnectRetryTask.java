package connect;

/**
 * Compile-only stand-in for the Google datatransport Uploader runnable that retries a blocked upload, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class ConnectRetryTask implements Runnable {
    public ConnectRetryTask(ConnectManager manager, request.RequestItem item, int attempts) {
    }

    @Override
    public void run() {
    }
}
