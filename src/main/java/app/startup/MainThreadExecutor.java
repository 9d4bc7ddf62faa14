/*
 * Adapts a Handler to Executor: each task runs on the handler's looper thread in posting order,
 * which is how queued emoji callbacks reach that thread.
 */
package app.startup;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Executor that posts each task to a {@link Handler}.
 */
public final class MainThreadExecutor implements Executor {
    public final Handler handler;

    public MainThreadExecutor(@NonNull final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(@NonNull final Runnable command) {
        handler.post(command);
    }
}
