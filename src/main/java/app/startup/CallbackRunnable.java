/*
 * Runs one pending emoji callback: built with only the callback, it calls onLoaded on the
 * callback's target; built with a throwable, it does nothing when run.
 */
package app.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final PendingCallback callback;

    public CallbackRunnable(@NonNull final PendingCallback callback) {
        this.kind = 0;
        this.callback = callback;
    }

    public CallbackRunnable(@NonNull final PendingCallback callback, @Nullable final Throwable throwable) {
        this.kind = 1;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.target.onLoaded();
                return;
            default:
                // nothing to do on failure
                return;
        }
    }
}
