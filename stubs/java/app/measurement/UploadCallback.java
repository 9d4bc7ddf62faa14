package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's upload result callback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface UploadCallback {
    void reportError(String appId, int status, Throwable error, byte[] body, java.util.Map headers);
}
