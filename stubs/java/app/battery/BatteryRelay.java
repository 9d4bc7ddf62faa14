package app.battery;

/**
 * Compile-only stand-in for an unidentified library callback relay (never constructed), named by a library case of app.adapter.TaskRunnable and app.adapter.ReceiverDispatcher.
 * The app never runs it.
 */
public class BatteryRelay {
    public app.ui.ToggleListener listener;
}
