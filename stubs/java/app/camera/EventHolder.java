package app.camera;

/**
 * Compile-only stand-in for zxing-android-embedded CameraInstance (preview state), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class EventHolder {
    public final Object lock = new Object();
    public boolean previewActive;
    public android.os.Handler handler;
}
