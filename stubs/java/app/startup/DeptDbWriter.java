package app.startup;

/**
 * Compile-only stand-in for emoji2 FontRequestEmojiCompatConfig.FontRequestMetadataLoader (lock, executor), named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class DeptDbWriter {
    public final Object lock = new Object();
    public java.util.concurrent.Executor executor;
}
