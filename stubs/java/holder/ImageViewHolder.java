package holder;

/**
 * Compile-only stand-in for PictureSelector BasePreviewHolder, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ImageViewHolder {
    public com.luck.picture.lib.photoview.PhotoView photoView;
}
