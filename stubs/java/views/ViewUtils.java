package views;

/**
 * Compile-only stand-in for emoji2 EmojiCompat.InitCallback (onInitialized), named by
 * app.startup.PendingCallback / CallbackRunnable, copies of EmojiCompat's callback dispatch. The
 * app never runs it (the app's own view helper is util.ViewUtils).
 */
public abstract class ViewUtils {
    public void onLoaded() {
    }
}
