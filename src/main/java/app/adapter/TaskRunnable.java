/*
 * Runnable whose kind selects one of five jobs on target, with flag as the job's boolean input.
 * The jobs are loading filtered recents for a RecentListFragment, forwarding flag to a
 * SessionHandle or BatteryRelay listener, rescheduling a battery view holder's timer, or showing a
 * save-result toast.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.battery.BatteryRelay;
import app.battery.BatteryViewHolder;
import garmefen.store.RecentStore;
import app.session.SessionHandle;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import java.util.ArrayList;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public TaskRunnable(Object object, boolean z, int i2) {
        this.kind = i2;
        this.target = object;
        this.flag = z;
    }

    @Override
    public void run() {
        int i2 = this.kind;
        boolean z = this.flag;
        Object obj = this.target;
        switch (i2) {
            case 0:
                RecentListFragment recentListFragment = (RecentListFragment) obj;
                RecentStore store = AppMain.instance.recentDb;
                if (store != null) {
                    // flag is passed through to listRecents. The three ContactFilter passes then
                    // remove the current user, hidden users and active rooms before the list is
                    // posted to a main-looper Handler for the fragment.
                    ArrayList listRecents = store.listRecents(z);
                    listRecents.removeIf(new ContactFilter(0));
                    listRecents.removeIf(new ContactFilter(1));
                    listRecents.removeIf(new ContactFilter(2));
                    new Handler(Looper.getMainLooper()).post(new DispatchTask2(recentListFragment, listRecents, 0));
                    break;
                }
                break;
            case 1:
                ((SessionHandle) obj).listener.onToggle(z);
                break;
            case 2:
                ((BatteryRelay) obj).listener.onToggle(z);
                break;
            case 3:
                BatteryViewHolder batteryViewHolder = (BatteryViewHolder) ((ReceiverDispatcher) obj).target;
                batteryViewHolder.enabled = z;
                // When the holder is running, all pending callbacks are cleared and, if enabled,
                // the task is reposted after 300000 ms (five minutes); when it is not running,
                // only the flag is stored.
                if (batteryViewHolder.running) {
                    Handler handler = batteryViewHolder.handler;
                    handler.removeCallbacksAndMessages(null);
                    if (batteryViewHolder.enabled) {
                        handler.postDelayed(batteryViewHolder.task, 300000L);
                        break;
                    }
                }
                break;
            default:
                Context context = (Context) obj;
                int i3 = Activity_Chat.activeCount;
                // target must be a Context; a true flag shows image_saved_to_album and false shows
                // msg_saveer, with duration 0 (Toast.LENGTH_SHORT).
                Toast.makeText(context, z ? R.string.image_saved_to_album : R.string.msg_saveer, 0).show();
                break;
        }
    }
}
