/*
 * Runnable that runs one of several UI or background steps chosen by kind. Kinds 0 and 1 each
 * start a contact update on the user cache and a chat store task with code 25, each on its own
 * single-thread executor. Kinds 2 and 6 show the chat sync bar at 0; kind 3 sets it to 100 and
 * schedules kind 5 to hide it after 600 ms; kind 7 schedules kind 8 to hide it; kinds 4, 5 and 8
 * hide it. Kind 9 marks recent data as downloaded and refreshes the main friend list, and any kind
 * above 10 refreshes the profile list adapter.
 */
package app.chat.net;

import android.os.Handler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.compat.RunnableTask;
import app.data.ContactUpdateTask;
import app.data.ViewListManager;
import stores.ItemStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatUiTask implements Runnable {
    public final int kind;

    public ChatUiTask(int requestId) {
        this.kind = requestId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ViewListManager uc0 = AppMain.instance.userCache;
                ExecutorService exec0 = Executors.newSingleThreadExecutor();
                ContactUpdateTask syncTask0 = new ContactUpdateTask(uc0);
                exec0.execute(syncTask0);
                // shutdown lets the already-submitted task finish and then ends the executor's
                // thread, so each run creates and discards its own thread.
                exec0.shutdown();

                ItemStore cs0 = AppMain.instance.chatStore;
                // The store task gets a separate executor from the contact update, so the two may
                // run at the same time.
                ExecutorService cleanupExecutor0 = Executors.newSingleThreadExecutor();
                RunnableTask cleanupTask0 = new RunnableTask(cs0, 25);
                cleanupExecutor0.execute(cleanupTask0);
                cleanupExecutor0.shutdown();
                break;
            case 1:
                ViewListManager uc1 = AppMain.instance.userCache;
                ExecutorService exec1 = Executors.newSingleThreadExecutor();
                ContactUpdateTask syncTask1 = new ContactUpdateTask(uc1);
                exec1.execute(syncTask1);
                exec1.shutdown();

                ItemStore cs1 = AppMain.instance.chatStore;
                ExecutorService cleanupExecutor1 = Executors.newSingleThreadExecutor();
                RunnableTask cleanupTask1 = new RunnableTask(cs1, 25);
                cleanupExecutor1.execute(cleanupTask1);
                cleanupExecutor1.shutdown();
                break;
            case 2:
                Activity_Chat ca0 = AppMain.instance.chatActivity;
                if (ca0 != null) {
                    ca0.setSyncProgressVisible(true);
                    AppMain.instance.chatActivity.setSyncProgress(0);
                }
                break;
            case 3:
                Activity_Chat ca1 = AppMain.instance.chatActivity;
                if (ca1 != null) {
                    ca1.setSyncProgress(100);
                }
                // new Handler() binds to the calling thread's looper, so this kind must run on a
                // thread that has one, such as the main thread.
                Handler handler = new Handler();
                ChatUiTask hideTask = new ChatUiTask(5);
                // The 600 ms delay keeps the full bar visible briefly before kind 5 hides it.
                handler.postDelayed(hideTask, 600);
                break;
            case 4:
                Activity_Chat ca2 = AppMain.instance.chatActivity;
                if (ca2 != null) {
                    ca2.setSyncProgressVisible(false);
                }
                break;
            case 5:
                Activity_Chat ca3 = AppMain.instance.chatActivity;
                if (ca3 != null) {
                    ca3.setSyncProgressVisible(false);
                }
                break;
            case 6:
                Activity_Chat ca4 = AppMain.instance.chatActivity;
                if (ca4 != null) {
                    ca4.setSyncProgressVisible(true);
                    AppMain.instance.chatActivity.setSyncProgress(0);
                }
                break;
            case 7:
                // Same looper requirement as kind 3; unlike kind 3 this kind doesn't set the bar
                // to 100 before hiding it.
                Handler handler1 = new Handler();
                ChatUiTask hideTask1 = new ChatUiTask(8);
                handler1.postDelayed(hideTask1, 600);
                break;
            case 8:
                Activity_Chat ca6 = AppMain.instance.chatActivity;
                if (ca6 != null) {
                    ca6.setSyncProgressVisible(false);
                }
                break;
            case 9:
                // Expects mainActivity to exist when this kind runs; no null check is made.
                AppMain.instance.mainActivity.recentDownloaded = true;
                AppMain.instance.mainActivity.refreshFriendList();
                break;
            case 10:
                // AlarmManagerSchedulerBroadcastReceiver.onReceive's empty completion lambda.
                AlarmManagerSchedulerBroadcastReceiver.class.getClass();
                break;
            default:
                // Every kind not matched above, including negative ones, lands here and needs
                // profileActivity and its adapter to exist.
                AppMain.instance.profileActivity.profileAdapter.notifyDataSetChanged();
                break;
        }
    }
}
