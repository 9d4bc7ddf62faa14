package app.chat;

import android.app.ProgressDialog;

import app.club.dialogs.AppLocks;

/** Sets the shared progress dialog to the given fraction, scaled to percent. */
public final class ProgressUpdater implements Runnable {
    public final double progress;
    public ProgressUpdater(double progress) { this.progress = progress; }
    @Override
    public final void run() {
        AppLocks payload = AppLocks.getInstance();
        Object obj = payload.dialog;
        // A fraction from 0.0 to 1.0 maps to 0 to 100, truncated: 0.457 becomes 45. Nothing
        // happens when there is no dialog.
        if (obj != null) ((ProgressDialog) obj).setProgress((int) (progress * 100.0));
    }
}
