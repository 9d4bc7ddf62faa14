package app.ui;

/**
 * Compile-only stand-in for a PictureSelector releasable, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface Releasable {
    void release();
}
