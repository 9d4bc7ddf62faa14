package app.transcode;

/**
 * Compile-only stand-in for Glide ResourceTranscoder (BitmapBytesTranscoder), named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public interface ResourceTranscoder {
    com.bumptech.glide.load.engine.Resource transform(com.bumptech.glide.load.engine.Resource resource, com.bumptech.glide.load.Options options);
}
