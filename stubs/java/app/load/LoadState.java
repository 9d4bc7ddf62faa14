package app.load;

/**
 * Compile-only stand-in for PictureSelector's load state, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public enum LoadState {
    REFRESH;
}
