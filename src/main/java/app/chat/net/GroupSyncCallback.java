package app.chat.net;

import android.util.Log;

import org.json.JSONObject;

import app.startup.DeferredAction;

/**
 * Reply of /api/v12/sync/group for one cursor: the messages are stored off the main thread
 * (DeferredAction kind 1 hands them to the GroupSyncThread).
 */
public final class GroupSyncCallback implements ResponseCallback {
    public final GroupSyncThread thread;
    public final SyncCursor cursor;
    public final int kind;
    public final boolean retried;

    public GroupSyncCallback(GroupSyncThread thread, SyncCursor cursor, int kind, boolean retried) {
        this.thread = thread;
        this.cursor = cursor;
        this.kind = kind;
        this.retried = retried;
    }

    @Override
    public void onSuccess(JSONObject data) {
        new Thread(new DeferredAction(thread, data, cursor, 1)).start();
    }

    @Override
    public void onError(String errorMsg) {
        Log.e("net_sync_message", "sync/group failed for " + cursor.start + ": " + errorMsg);
    }
}
