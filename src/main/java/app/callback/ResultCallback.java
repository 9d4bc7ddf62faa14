package app.callback;

/**
 * Told whether a request succeeded.
 */
public interface ResultCallback {
    void onResult(boolean ok);
}
