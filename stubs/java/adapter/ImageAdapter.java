package adapter;

/**
 * Compile-only stand-in for PictureSelector PicturePreviewAdapter, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ImageAdapter {
    public java.util.List<Object> items = new java.util.ArrayList<>();

    public holder.ImageViewHolder getViewHolder(int position) {
        return null;
    }
}
