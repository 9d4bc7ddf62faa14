package app.callback;

/**
 * Compile-only stand-in for firebase-messaging SyncTask (package-private; its connectivity receiver), named by a library case of app.adapter.ReceiverDispatcher.
 * The app never runs it.
 */
public class SyncContext implements Runnable {
    public Messaging messaging;

    public boolean isConnected() {
        return false;
    }

    @Override
    public void run() {
    }

    public static class Messaging {
        public android.content.Context b;
    }
}
