/*
 * Background task that reads media information for a path and passes it to a listener: mode 0 asks
 * MediaUtils.readImageSize and every other mode asks MediaUtils.readVideoMetadata. onComplete
 * casts the result to LoadResult, removes this task through ThreadUtils.removeTask and then calls
 * deliver. The listener passed in must therefore also implement ResultConsumer, or the cast fails.
 * Both branches of onComplete do the same work.
 */
package app.media3;

import android.content.Context;

import app.ui.ResultConsumer;

import results.LoadResult;

import tasks.BackgroundTask;
import tasks.ThreadUtils;

import listeners.ProgressListener;

import app.club.dialogs.MediaUtils;

public final class LoadTask extends BackgroundTask {
    public final int mode;
    public final Context context;
    public final String path;
    public final ProgressListener listener;

    public LoadTask(Context context, String path, ProgressListener listener, int mode) {
        this.mode = mode;
        this.context = context;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public final Object runInBackground() {
        switch (mode) {
            case 0:
                return MediaUtils.readImageSize(context, path);
            default:
                return MediaUtils.readVideoMetadata(context, path);
        }
    }

    @Override
    public final void onComplete(Object result) {
        switch (mode) {
            case 0: {
                LoadResult res = (LoadResult) result;
                ThreadUtils.removeTask(this);
                ((ResultConsumer) listener).deliver(res);
                break;
            }
            default: {
                LoadResult res = (LoadResult) result;
                ThreadUtils.removeTask(this);
                ((ResultConsumer) listener).deliver(res);
            }
        }
    }
}
