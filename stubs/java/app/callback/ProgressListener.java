package app.callback;

/**
 * Compile-only stand-in for PictureSelector's session release callback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface ProgressListener {
    void releaseSession();
}
