package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's upload result handler, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ErrorReporter {
    public void onUploadResult(String appId, int status, Throwable error, byte[] body, java.util.Map headers) {
    }
}
