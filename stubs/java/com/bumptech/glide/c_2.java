package com.bumptech.glide;

/**
 * Compile-only stand-in for emoji2 EmojiCompat.MetadataRepoLoaderCallback (onFailed, onLoaded), named by a library case of app.startup.DeferredAction, ShutdownCallback, FontRequestCallback.
 * The app never runs it.
 */
public abstract class c_2 {
    public void E(Throwable throwable) {
    }

    public void F(app.club.dialogs.AppLocks metadataRepo) {
    }
}
