package app.battery;

/**
 * Compile-only stand-in for zxing-android-embedded InactivityTimer (handler, callback, onBattery, registered), named by a library case of app.adapter.TaskRunnable and app.adapter.ReceiverDispatcher.
 * The app never runs it.
 */
public class BatteryViewHolder {
    public android.os.Handler handler;
    public Runnable task;
    public boolean enabled;
    public boolean running;
}
