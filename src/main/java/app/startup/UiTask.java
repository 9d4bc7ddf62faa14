/*
 * Runs small UI and app-state jobs chosen by an action code. The jobs trigger emoji loading, show
 * and hide the main activity's sync indicator, refresh its fragments, and tear down or reset
 * session state. Most branches go through the global AppMain instance and touch views, so they
 * need the main thread. Some jobs chain others: action 4 schedules action 3.
 */
package app.startup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.zzhx;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.data.ViewListManager;

import tasks.ActivityTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable that performs one of several UI and app-state jobs, selected by action.
 */

public final class UiTask implements Runnable
{
    public final int action;

    public UiTask(int action){
        this.action = action;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                // Emoji data loads only when the service singleton exists; the trace section wraps
                // both the check and the load and is closed even if load throws.
                final String traceSection = "EmojiCompat.EmojiCompatInitializer.run";
                Trace.beginSection(traceSection);

                try {
                    final boolean emojiLoaded = EmojiService.instance != null;
                    if (emojiLoaded) {
                        EmojiService.get().load();
                    }
                } finally {
                    Trace.endSection();
                }
                return;
            case 1:
                zzhx.zzc();
                break;
            case 2:
                AppMain.instance.mainActivity.setSyncVisible(true);
                AppMain.instance.mainActivity.setSyncProgress(0);
                break;
            // Actions 3 and 5 both just hide the sync indicator.
            case 3:
                AppMain.instance.mainActivity.setSyncVisible(false);
                break;
            // Marks sync complete, shows a short toast, then hides the indicator 600 ms later via
            // action 3; new Handler() binds to the calling thread's looper, so this branch needs a
            // thread that has one.
            case 4:
                AppMain.instance.mainActivity.setSyncProgress(100);
                Activity_Main main = AppMain.instance.mainActivity;
                Toast.makeText(main, AppMain.instance.getString(R.string.msgbox44), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new UiTask(3), 600L);
                break;
            case 5:
                AppMain.instance.mainActivity.setSyncVisible(false);
                break;
            // Each fragment is refreshed only if it exists; the contact list also needs its
            // adapter, and the recent list's adapter is notified after its reload.
            case 6:
                Activity_Main activity  = AppMain.instance.mainActivity;
                if (activity.pagerAdapter.contactFragment != null && activity.pagerAdapter.contactFragment.contactAdapter != null) {
                    activity.pagerAdapter.contactFragment.refreshList();
                }
                if (activity.pagerAdapter.recentFragment != null) {
                    activity.pagerAdapter.recentFragment.reloadList();
                    activity.pagerAdapter.recentFragment.listAdapter.notifyDataSetChanged();
                }
                if (activity.pagerAdapter.settingFragment != null) {
                    activity.pagerAdapter.settingFragment.applyTheme();
                }
                break;
            case 7:
                AppMain.instance.loginActivity.showStep(3);
                break;
            // Databases are closed and activation cleared before serverKicked is set and the
            // network monitor reset.
            case 8:
                AppMain.instance.closeDatabases();
                AppMain.instance.clearActivation();
                AppMain.instance.networkMonitor.serverKicked = true;
                AppMain.instance.networkMonitor.reset();
                break;
            case 9:
                AppMain.instance.mainActivity.reload();
                break;
            // Same as action 9.
            case 10:
                AppMain.instance.mainActivity.reload();
                break;
            // Posting to the main looper instead of running directly makes the ActivityTask run
            // after whatever is already queued there.
            case 11:
                new Handler(Looper.getMainLooper()).post(new ActivityTask(AppMain.instance.mainActivity, 2, 3, 0));
                break;
            // Full reset: empties in-memory caches and stores, resets the network monitor, and
            // writes an empty identity, uid 0 and run mode 0 to both the fields and the
            // preferences.
            case 12:
                ((ArrayList) AppMain.instance.fileStore.target).clear();
                ViewListManager userCache = AppMain.instance.userCache;
                ((ArrayList) userCache.holder).clear();
                ((HashMap) userCache.cache).clear();
                userCache.pending.clear();
                AppMain.instance.groupCache.clearAll();
                AppMain.instance.chatStore.items.clear();
                AppMain.instance.orgStore.items.clear();
                AppMain.instance.deptStore.items.clear();
                AppMain.instance.userGroups.items.clear();
                ((ArrayList) AppMain.instance.fileStore.target).clear();
                AppMain.instance.networkMonitor.reset();
                AppMain.instance.userFolder = "";
                AppMain.instance.setPref("serveridentity", "");
                AppMain.instance.currentUid = 0L;
                AppMain.instance.setPref("currentuid", "0");
                AppMain.instance.setPref("runmode", "0");
                break;
            // Any other action closes the chat activity's task if one is open, then closes
            // databases.
            default:
                Activity chat = AppMain.instance.chatActivity;
                if(chat != null) {
                    chat.finishAndRemoveTask();
                }
                AppMain.instance.closeDatabases();
                break;

        }
    }
}
