package result;

/**
 * Compile-only stand-in for PictureSelector's system picker result callback, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface ResultCallback {
    void handlePickedUri(Object uri);
}
