package app.capture;

/**
 * Compile-only stand-in for PictureSelector PictureCommonFragment (video capture), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class MediaCaptureHost {
    public app.media.MediaSettings settings = new app.media.MediaSettings();

    public android.content.Context getHostContext() {
        return null;
    }

    public android.content.Context requireHostContext() {
        return null;
    }

    public void prepareCapture() {
    }

    public void startForResult(int requestCode, android.content.Intent intent) {
    }

    public void refresh(Object state) {
    }
}
