package app.ui;

/**
 * Compile-only stand-in for Glide's ConnectivityListener (onConnectivityChanged), named by a library case of app.measurement.StateUpdateTask and app.adapter.TaskRunnable.
 * The app never runs it.
 */
public interface ToggleListener {
    void onToggle(boolean on);
}
