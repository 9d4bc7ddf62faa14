/*
 * Runnable that stores sync arguments and retry settings and, when run, schedules a TaskRunner
 * with code 23 for this task after 200 ms. Building the Handler on Looper.getMainLooper() makes
 * the delayed work land on the main thread whichever thread calls run().
 */
package app.chat.net;

import android.os.Handler;
import android.os.Looper;

import app.compat.TaskRunner;

import java.util.ArrayList;

public final class DelayedSyncTask implements Runnable {
    public final ArrayList args;
    public final int failure;
    public final long initialRetryDelay;
    public final long maxRetryDelay;
    public final long backoffMultiplier;
    public final int maxRetries;

    public DelayedSyncTask(ArrayList args, int failure, long initialRetryDelay, long maxRetryDelay,
                           long backoffMultiplier, int maxRetries) {
        this.args = args;
        this.failure = failure;
        this.initialRetryDelay = initialRetryDelay;
        this.maxRetryDelay = maxRetryDelay;
        this.backoffMultiplier = backoffMultiplier;
        this.maxRetries = maxRetries;
    }


    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        TaskRunner runnable = new TaskRunner(this, 23);
        handler.postDelayed(runnable, 200);
    }
}
