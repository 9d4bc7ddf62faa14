/*
 * Bridges a timer to the thread that built it. The Handler is bound to that thread's looper, so
 * run, called on the timer thread, only posts a DispatchRunnable in mode 8 back there.
 */
package app.clubinfo.ui;

import android.os.Handler;

import com.garmefen.garmefen.club.Activity_CreateClub;

import java.util.TimerTask;

import app.chat.DispatchRunnable;

public final class DelayedPostTask extends TimerTask {
    public final Handler handler = new Handler();
    public final Activity_CreateClub club;

    public DelayedPostTask(Activity_CreateClub club) {
        this.club = club;
    }

    @Override
    public final void run() {
        handler.post(new DispatchRunnable(this, 8));
    }
}
