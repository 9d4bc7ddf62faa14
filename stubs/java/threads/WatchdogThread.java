package threads;

/**
 * Compile-only stand-in for okio's AsyncTimeout watchdog thread, started by a timeout role of
 * app.measurement.AppHelper. The app never runs it.
 */
public class WatchdogThread extends Thread {
    public WatchdogThread(String name) {
        super(name);
    }
}
