package app.chat.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.protocol.ActionType;
import com.garmefen.garmefen.AppMain;

/**
 * Fetches again, from its own saved cursor, the messages of a group (syncType 1) that the normal
 * sync may have missed, and stores them (RepairMessagesRunnable). One-to-one chats (syncType 0)
 * are fully covered by login/fast, so nothing is fetched for them.
 */
public final class RepairTask implements ResponseCallback {
    public final int syncType;
    public final long targetId;
    /** Told how many messages were inserted (AdapterNotifier kind 3); may be null. */
    public ResultCallback listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RequestSender sender = new RequestSender();

    public RepairTask(int syncType, long targetId) {
        this.syncType = syncType;
        this.targetId = targetId;
    }

    public static void repair(int syncType, long targetId) {
        if (syncType != 1 || targetId <= 0L) {
            return;
        }
        new RepairTask(syncType, targetId).start();
    }

    private String cursorKey() {
        return "repairmid_" + syncType + "_" + targetId;
    }

    public void start() {
        try {
            JSONObject params = new JSONObject();
            params.put("flag_id", String.valueOf(targetId));
            params.put("recv_uid", String.valueOf(AppMain.instance.currentUid));
            params.put("action", String.valueOf(ActionType.EAW_Default.code));
            params.put("local_postmid", String.valueOf(AppMain.instance.prefs.getLong(cursorKey())));
            params.put("server_postmid", "0");
            params.put("local_hid", "0");
            params.put("server_hid", "0");
            sender.callback = this;
            sender.send(ActionType.EAW_Default.code, AppMain.instance.serverConfig.loginUrl("/api/v12/sync/group"), params, true);
        } catch (Exception e) {
            android.util.Log.e("net_sync_repair", "repair request failed: " + e.getMessage());
        }
    }

    public void saveMaxMid(long maxMid) {
        AppMain.instance.prefs.putUserValue(cursorKey(), String.valueOf(maxMid));
    }

    @Override
    public void onSuccess(JSONObject data) {
        JSONArray items = data.optJSONArray("message_list");
        if (data.optInt("code", 0) == 200 && items != null && items.length() > 0) {
            new Thread(new RepairMessagesRunnable(this, items, 0L)).start();
        }
    }

    @Override
    public void onError(String errorMsg) {
        android.util.Log.e("net_sync_repair", "repair failed: " + errorMsg);
    }
}
