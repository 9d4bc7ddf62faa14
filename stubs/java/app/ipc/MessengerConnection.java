package app.ipc;

import android.util.SparseArray;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MessengerConnection {
    public Object messenger;
    public int state;
    public Client client;
    public SparseArray pendingRequests = new SparseArray();

    public void abort(String p0) {
    }

    public void unbindIfIdle() {
    }

    public static class Client {
        public Object executor;
    }
}
