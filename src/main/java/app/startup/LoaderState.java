/*
 * Shared holder of the loaded metadata and its processor; the volatile fields make writes from the
 * loader thread visible to other threads.
 */
package app.startup;

import androidx.annotation.NonNull;

import app.club.dialogs.AppLocks;

public final class LoaderState {
    public volatile AttrArray processor;
    public volatile AppLocks metadata;
    public final EmojiService service;

    public LoaderState(@NonNull final EmojiService service) {
        this.service = service;
    }
}
