package preview;

/**
 * Compile-only stand-in for PictureSelector preview page runnable state, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ImagePageHolder {
    public adapter.ImageAdapter adapter;
    public int position;
}
