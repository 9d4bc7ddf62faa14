/*
 * Posts a request for the sync status of several messages to /api/v12/sync/status/get. run turns
 * each element of list_arg into a decimal string in a JSON array, and adds action, uid, flag_type
 * and the group id as flag_id. It then sets the owner's message channel callback to the app's
 * recent store and sends with code 33. This is the same message channel that the status detail
 * request uses.
 */
package app.chat;

import app.chat.protocol.ActionType;
import com.garmefen.garmefen.AppMain;

import app.chat.net.RequestSender;
import app.data.LoginServerConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the sync status of the listed message ids of a conversation
 * through the message channel.
 */
public final class StatusFetchTask implements Runnable {

    public final SyncManager owner;
    /**
     * Every element must be a Long. Any other type fails the cast with a ClassCastException, which
     * the JSONException catch does not cover.
     */
    public final ArrayList list_arg;
    public final int flag_type;
    public final long group_id;

    public StatusFetchTask(SyncManager owner, ArrayList list_arg, int flag_type, long group_id) {
        this.owner = owner;
        this.list_arg = list_arg;
        this.flag_type = flag_type;
        this.group_id = group_id;
    }

    @Override
    public final void run() {
        SyncManager n = owner;
        AppMain app = AppMain.instance;
        LoginServerConfig serverConfig = app.serverConfig;
        String server = serverConfig.loginUrl("/api/v12/sync/status/get");
        // If building the JSON throws, nothing is sent and the error is dropped.
        try {
            JSONArray mids = new JSONArray();
            ArrayList midList = list_arg;
            Iterator it = midList.iterator();
            // Each id keeps list order as a string; for example, [12, 34] becomes ["12","34"]. An
            // empty list still sends the request, with an empty mids array.
            while (it.hasNext()) {
                Long mid = (Long) it.next();
                mids.put(String.valueOf(mid));
            }

            JSONObject data = new JSONObject();
            ActionType action = ActionType.EAW_Sync_Message_Status_Get;
            int actionCode = action.ordinal();
            data.put("action", String.valueOf(actionCode));
            app = AppMain.instance;
            long uid = app.currentUid;
            data.put("uid", String.valueOf(uid));
            int fType = flag_type;
            data.put("flag_type", String.valueOf(fType));
            long fId = group_id;
            data.put("flag_id", String.valueOf(fId));
            data.put("mids", mids);

            // The callback is set before send so that the reply goes to the recent store.
            RequestSender client = n.getMessageChannel();
            app = AppMain.instance;
            client.callback = app.recentStore;

            RequestSender channel = n.getMessageChannel();
            channel.send(33, server, data, false);
        } catch (JSONException ignored) {
        }
    }
}
