/*
 * Posts an edit-setting request for one conversation to the login server's /api/v12/edit/setting
 * URL. run builds a JSON body in which every field except value holds a decimal string. It then
 * points the owner's group-member channel callback at the app's recent store and sends through
 * that same channel. The setting type fills both the action and type fields and is also the code
 * passed as send's first argument.
 */
package app.chat;

import app.chat.net.RequestSender;
import app.data.LoginServerConfig;
import com.garmefen.garmefen.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an edit-setting request for a conversation through the group
 * member channel; the setting type is also used as action and request code.
 */
public final class EditSettingTask implements Runnable {
    public final SyncManager owner;
    /**
     * One number drives three things: the action field, the type field and the send code.
     */
    public final int type;
    public final int flagType;
    public final long flagId;
    public final String value;

    public EditSettingTask(SyncManager owner, int type, int flagType, long flagId, String value) {
        this.owner = owner;
        this.type = type;
        this.flagType = flagType;
        this.flagId = flagId;
        this.value = value;
    }

    @Override
    public final void run() {
        SyncManager n = owner;
        AppMain app = AppMain.instance;
        LoginServerConfig serverConfig = app.serverConfig;
        String server = serverConfig.loginUrl("/api/v12/edit/setting");
        // If building the JSON throws, nothing is sent and no error is reported.
        try {
            JSONObject data = new JSONObject();
            int t_int = type;
            data.put("action", String.valueOf(t_int));
            app = AppMain.instance;
            long uid = app.currentUid;
            data.put("uid", String.valueOf(uid));
            data.put("type", String.valueOf(t_int));
            int fType = flagType;
            data.put("flag_type", String.valueOf(fType));
            long fId = flagId;
            data.put("flag_id", String.valueOf(fId));
            String v = value;
            data.put("value", v);

            // The callback is set before send so that the reply reaches the recent store. Both
            // steps fetch the channel from the owner with getGroupMemberChannel.
            RequestSender client = n.getGroupMemberChannel();
            app = AppMain.instance;
            client.callback = app.recentStore;

            RequestSender channel = n.getGroupMemberChannel();
            channel.send(t_int, server, data, false);
        } catch (JSONException ignored) {
        }
    }
}
