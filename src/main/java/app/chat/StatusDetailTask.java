/*
 * Posts a request for the status detail of one message to /api/v12/sync/status/detail. run fills a
 * JSON body with the action ordinal, the current uid, the flag type, the group id as flag_id, a
 * recv_uid fixed at 0, the mid, and groupmember set to false. It then points the owner's message
 * channel callback at the app's recent store and sends through that channel with code 34.
 */
package app.chat;

import app.chat.protocol.ActionType;
import com.garmefen.garmefen.AppMain;

import app.chat.net.RequestSender;
import app.data.LoginServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the sync status detail of one message of a conversation
 * through the message channel.
 */
public final class StatusDetailTask implements Runnable {

    public final SyncManager owner;
    public final int flag_type;
    /**
     * Sent as flag_id, which identifies the conversation.
     */
    public final long group_id;
    public final long mid;

    public StatusDetailTask(SyncManager owner, int flag_type, long group_id, long mid) {
        this.owner = owner;
        this.flag_type = flag_type;
        this.group_id = group_id;
        this.mid = mid;
    }

    @Override
    public final void run() {
        SyncManager n = owner;
        AppMain app = AppMain.instance;
        LoginServerConfig serverConfig = app.serverConfig;
        String server = serverConfig.loginUrl("/api/v12/sync/status/detail");
        // If building the body throws, nothing is sent and the error is dropped.
        try {
            JSONObject data = new JSONObject();
            ActionType action = ActionType.EAW_Sync_Message_Status_Detail;
            int actionCode = action.ordinal();
            data.put("action", String.valueOf(actionCode));
            app = AppMain.instance;
            long uid = app.currentUid;
            data.put("uid", String.valueOf(uid));
            int fType = flag_type;
            data.put("flag_type", String.valueOf(fType));
            long fId = group_id;
            data.put("flag_id", String.valueOf(fId));
            // recv_uid is always 0 and groupmember is always false in this request. The numeric
            // fields go as strings, while groupmember goes as a JSON boolean.
            long recvUid = 0L;
            data.put("recv_uid", String.valueOf(recvUid));
            long msgId = mid;
            data.put("mid", String.valueOf(msgId));
            boolean memberFlag = false;
            data.put("groupmember", memberFlag);

            // Setting the callback before send routes the reply to the recent store.
            RequestSender client = n.getMessageChannel();
            app = AppMain.instance;
            client.callback = app.recentStore;

            RequestSender channel = n.getMessageChannel();
            channel.send(34, server, data, false);
        } catch (JSONException ignored) {
        }
    }
}
