package app.chat.net;

import com.garmefen.garmefen.AppMain;

/** Shows the message processing progress in the main activity. */
public final class ProgressRunnable implements Runnable {
    public final float progress;

    public ProgressRunnable(float progress) {
        this.progress = progress;
    }

    @Override public void run() {
        // Converts a 0..1 fraction to a truncated percent, for example 0.666 becomes 66.
        AppMain.instance.mainActivity.setSyncProgress((int)(progress * 100));
    }
}
