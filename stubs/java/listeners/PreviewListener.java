package listeners;

/**
 * Compile-only stand-in for PictureSelector's camera launch callback, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface PreviewListener {
    void launchCamera();
}
