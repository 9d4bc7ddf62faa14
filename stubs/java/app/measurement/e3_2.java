package app.measurement;

/**
 * Compile-only stand-in for Glide's SingletonConnectivityReceiver
 * FrameworkConnectivityMonitorPostApi24 callback runnable (connectivity changed), named by the
 * library case (kinds other than 0) of app.chat.net.NetworkStateCallback. The app never runs it.
 */
public class e3_2 implements Runnable {
    public e3_2(Object callback, boolean connected, int kind) {
    }

    @Override
    public void run() {
    }
}
