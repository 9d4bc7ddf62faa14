package app.startup;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Compile-only stand-in for emoji2 EmojiCompat (its load state, callbacks and span factory), named
 * by app.startup.LoaderState and FontRequestCallback. The app never runs it.
 */
public class EmojiService {
    public Object factory;
    public Object checker;
    public collection.CompactSet pendingCallbacks;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public volatile int loadState;
    public static volatile EmojiService instance;

    public static EmojiService get() {
        return instance;
    }

    public void load() {
    }

    public void onLoadFailed(Throwable throwable) {
    }
}
