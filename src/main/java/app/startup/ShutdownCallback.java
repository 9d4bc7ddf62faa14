/*
 * Wraps the loading callback so that, for either result, the result is forwarded first and the
 * loader's thread pool is then shut down. The finally blocks shut the pool down even when the
 * forwarded call throws.
 */
package app.startup;

import androidx.annotation.NonNull;

import app.club.dialogs.AppLocks;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Forwards the load result to another callback and then shuts the loader executor down.
 */
public final class ShutdownCallback extends com.bumptech.glide.c_2 {
    public final com.bumptech.glide.c_2 delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownCallback(@NonNull final com.bumptech.glide.c_2 loaderCallback, @NonNull final ThreadPoolExecutor executor) {
        this.delegate = loaderCallback;
        this.executor = executor;
    }

    @Override
    public final void E(@NonNull final Throwable throwable) {
        try {
            delegate.E(throwable);
        } finally {
            // Shutdown lets already queued tasks finish but accepts no new ones.
            executor.shutdown();
        }
    }

    @Override
    public final void F(@NonNull final AppLocks metadataLoader) {
        try {
            delegate.F(metadataLoader);
        } finally {
            executor.shutdown();
        }
    }
}
