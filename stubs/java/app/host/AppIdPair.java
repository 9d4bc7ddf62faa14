package app.host;

/**
 * Compile-only stand-in for a PictureSelector holder of a releasable, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class AppIdPair {
    public app.ui.Releasable releasable;
}
