package app.load;

/**
 * Compile-only stand-in for PictureSelector's refresh callback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface RefreshListener {
    void onRefresh();
}
