package fb;

/**
 * Compile-only stand-in for PictureSelector BasePreviewHolder, named by a library case of app.chat.DispatchRunnable (PictureSelector MagicalView back-to-min transition).
 * The app never runs it.
 */
public class b_2 {
    public com.luck.picture.lib.photoview.PhotoView z;
}
