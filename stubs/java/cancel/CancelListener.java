package cancel;

/**
 * Compile-only stand-in for a library cancel callback (Glide ModelLoader teardown), named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface CancelListener {
    void onCancel();
}
