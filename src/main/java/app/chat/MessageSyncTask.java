/*
 * Runs one of three sync jobs for a SyncManager, chosen by mode. Mode 0 posts a recent-contacts
 * download to /api/v12/recent/download over the owner's recent channel, with the owner as
 * callback, but only while the network monitor reports authenticated. Mode 1 rebuilds the group
 * cache tree, posts UiTask 10 to the main activity's UI thread when that activity exists, and
 * rebuilds the user cache sections. Any other mode clears the owner's updateQueued flag and
 * requests a login update.
 */
package app.chat;

import android.app.Activity;

import app.chat.net.RequestSender;
import app.chat.net.ServerConnection;
import app.chat.protocol.ActionType;
import app.data.LoginServerConfig;
import app.data.ViewListManager;
import app.startup.UiTask;
import com.garmefen.garmefen.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable for small {@link SyncManager} jobs, selected by {@code mode}:
 * <ul>
 *   <li>0 — request the recent contacts when the network is connected.</li>
 *   <li>1 — reload the group and user caches and post a UI task.</li>
 *   <li>2 — clear the queued-update flag and request the login update.</li>
 * </ul>
 */
public final class MessageSyncTask implements Runnable {

    /**
     * Every value other than 0 and 1 takes the default branch, so 2 and 7, for example, behave the
     * same.
     */
    public final int mode;
    public final SyncManager owner;

    public MessageSyncTask(SyncManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SyncManager n = this.owner;
                AppMain app = AppMain.instance;
                ServerConnection nm = app.networkMonitor;
                // When not authenticated, mode 0 returns without sending or logging anything.
                if (nm.authenticated) {
                    LoginServerConfig serverConfig = app.serverConfig;
                    String server = serverConfig.loginUrl("/api/v12/recent/download");
                    try {
                        JSONObject data = new JSONObject();
                        ActionType action = ActionType.EAW_Recent_Download;
                        int actionCode = action.ordinal();
                        String actionStr = String.valueOf(actionCode);
                        data.put("action", actionStr);
                        long uid = AppMain.instance.currentUid;
                        data.put("uid", String.valueOf(uid));
                        RequestSender client = n.getRecentChannel();
                        // The callback is set before send so that the reply comes back to this
                        // owner, whereas the status and setting tasks route replies to the app's
                        // recent store.
                        client.callback = n;
                        RequestSender channel = n.getRecentChannel();
                        channel.send(36, server, data, false);
                    } catch (JSONException e) {
                        // Here a JSON error is logged through logDebug rather than silently
                        // dropped.
                        String body = "Error downloading recent contacts: " + e.getMessage();
                        AppMain.logDebug(body);
                    }
                }
                return;
            }
            case 1: {
                AppMain app = AppMain.instance;
                ViewListManager chatStore = app.groupCache;
                chatStore.rebuildTree();
                app = AppMain.instance;
                Activity act = app.mainActivity;
                if (act != null) {
                    // The UI task is posted only when the main activity exists, but both caches
                    // are rebuilt either way.
                    act.runOnUiThread(new UiTask(10));
                }
                app = AppMain.instance;
                ViewListManager userCache = app.userCache;
                userCache.rebuildSections();
                return;
            }
            default: {
                SyncManager n = this.owner;
                // The flag is cleared before requesting, so it is already false when
                // requestLoginUpdate runs.
                n.updateQueued = false;
                boolean livePushOnly = false;
                n.requestLoginUpdate(livePushOnly);
                return;
            }
        }
    }
}
