package app.transcode;

/**
 * Compile-only stand-in for Glide ResourceTranscoder (BitmapBytesTranscoder), named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public interface ResourceTranscoder {
    app.resource.Resource transform(app.resource.Resource resource, app.options.DecodeOptions options);
}
