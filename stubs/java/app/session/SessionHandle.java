package app.session;

/**
 * Compile-only stand-in for an unidentified library callback holder (never constructed), named by a library case of app.adapter.TaskRunnable and app.adapter.ReceiverDispatcher.
 * The app never runs it.
 */
public class SessionHandle {
    public app.ui.ToggleListener listener;
}
