package app.startup;

/**
 * Compile-only stand-in for Google datatransport WorkScheduler, named by the library case (default kind) of app.chat.net.ConnectTask,
 * and for emoji2 EmojiProcessor, named by app.startup.FontRequestCallback / LoaderState.
 * The app never runs it.
 */
public class AttrArray {
    public AttrArray() {
    }

    /** As emoji2's EmojiProcessor(metadata, spanFactory, glyphChecker, emojiAsDefaultStyleExceptions). */
    public AttrArray(Object metadata, Object factory, Object checker, Object exceptions) {
    }

    public Object url;

    public AttrArray(Object context, Object clock, Object clock2, int kind) {
    }

    public Object setting;
    public Object payload;

    public void enqueue(request.RequestItem item, int attempt, boolean force) {
    }

    public void retryLater(request.RequestItem item, int attempt, boolean force) {
    }
}
