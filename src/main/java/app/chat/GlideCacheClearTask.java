/*
 * Clears Glide's disk cache on an AsyncTask worker thread and reports, through succeeded and the
 * Boolean result, whether the clear finished without an exception.
 */
package app.chat;

import android.os.AsyncTask;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.garmefen.garmefen.AppMain;

public final class GlideCacheClearTask
extends AsyncTask {
    public final AppMain app;
    public boolean succeeded;

    public GlideCacheClearTask(AppMain appMain) {
        super();
        this.app = appMain;
    }

    @Override
    public final Object doInBackground(Object[] arrobject) {
        try {
            Glide glide = Glide.get(this.app.getApplicationContext());
            // The main-thread check throws inside the try, so a call on the main thread skips the
            // clear instead of crashing.
            boolean bl = Looper.myLooper() == Looper.getMainLooper();
            if (bl) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            // clears Glide's disk cache
            glide.clearDiskCache();
            this.succeeded = true;
        }
        catch (Exception exception) {
            // a failure leaves succeeded unchanged
        }
        return this.succeeded;
    }

    @Override
    public final void onPostExecute(Object object) {
        // The value passed in is the Boolean returned by doInBackground.
        super.onPostExecute((Boolean)object);
    }
}
