/*
 * Receives the outcome of emoji metadata loading. Failure goes to the service's onLoadFailed.
 * Success stores the metadata, builds the processor and releases every callback queued while
 * loading was in progress.
 */
package app.startup;

import android.os.Build;

import androidx.annotation.NonNull;

import app.club.dialogs.AppLocks;

import collection.CompactSet;

import java.util.ArrayList;

/**
 * Stores the loaded metadata and runs the callbacks that wait for it.
 */
public final class FontRequestCallback extends com.bumptech.glide.c_2 {

    @NonNull public final LoaderState state;

    public FontRequestCallback(@NonNull final LoaderState state) {
        this.state = state;
    }

    @Override
    public final void E(@NonNull final Throwable throwable) {
        state.service.onLoadFailed(throwable);
    }

    @Override
    public final void F(@NonNull final AppLocks metadataLoader) {
        state.metadata = metadataLoader;
        state.processor = new AttrArray(state.metadata, state.service.factory, state.service.checker,
                (Build.VERSION.SDK_INT >= 34) ? com.bumptech.glide.d_2.u() : com.bumptech.glide.d_2.u());

        final EmojiService compat = state.service;
        final CompactSet queue = compat.pendingCallbacks;
        final ArrayList copy = new ArrayList(queue.size);
        // Under the write lock the state flips to loaded and the queue is drained into a copy, so
        // readers using the same lock see both changes together.
        compat.lock.writeLock().lock();
        try {
            compat.loadState = 1;
            copy.addAll(queue);
            queue.clear();
        } finally {
            compat.lock.writeLock().unlock();
        }
        // Callbacks are dispatched after the lock is released, each on its own executor.
        final int size = copy.size();
        for (int i = 0; i < size; i++) {
            final PendingCallback pendingEntry = (PendingCallback) copy.get(i);
            pendingEntry.executor.execute(new CallbackRunnable(pendingEntry));
        }
    }
}
