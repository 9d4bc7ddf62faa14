package tasks;

import android.content.Intent;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.updater.Activity_Update;

/**
 * The reaction to a client older than the server requires (UiTask 11, posted by LoginFlowRunnable
 * instead of the sync): the main screen opens the update screen.
 */
public final class ActivityTask implements Runnable {
    public final Activity_Main activity;

    public ActivityTask(Activity_Main activity, int kind, int step, int flags) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, Activity_Update.class));
    }
}
