package app.sender;

/**
 * Compile-only stand-in for PictureSelector's video capture launcher, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface SenderCallback {
    void launchVideoCapture();
}
