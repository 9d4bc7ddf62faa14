/*
 * Handles the server reply to a group managers request. On code 200 it looks up the chat room by
 * groupId, replaces the room's manager ids with the positive ids from the managers array, records
 * the admin flag with the version, and reports true. Any other code, or a transport error, reports
 * false. When the room isn't found, the room update is skipped but the result is still true.
 */
package app.chat;

import app.callback.ResultCallback;
import app.chat.model.ChatRoom;
import app.chat.net.ResponseCallback;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ManagersCallback implements ResponseCallback {

    public final ResultCallback callback;
    public final long groupId;
    public final long version;
    public final boolean asAdmin;

    public ManagersCallback(ResultCallback callback, long groupId, long version, boolean asAdmin) {
        this.callback = callback;
        this.groupId = groupId;
        this.version = version;
        this.asAdmin = asAdmin;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        int code = jsonObject.optInt("code", 0);
        ResultCallback callback = this.callback;
        if (code == 200) {
            long gid = groupId;
            ChatRoom channel = AppMain.instance.chatStore.findRoom(gid);
            if (channel != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("managers");
                // Without a managers array, the stored manager ids are kept and only the admin
                // flag and version change.
                if (jsonArray != null) {
                    ArrayList<Long> ids = new ArrayList<>();
                    // optLong returns 0 for a non-numeric entry, so such entries are dropped along
                    // with values at or below zero; for example, [5, 0, "x", 7] gives [5, 7].
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        long id = jsonArray.optLong(i, 0L);
                        if (id > 0L) ids.add(id);
                    }
                    channel.setManagerIds(ids);
                }
                boolean asAdmin = this.asAdmin;
                // The boolean is passed to setManager as 1 or 0, together with the version from
                // the request.
                channel.setManager(asAdmin ? 1 : 0, this.version);
            }
            callback.onResult(true);
        } else {
            jsonObject.optString("error", "");
            callback.onResult(false);
        }
    }

    @Override
    public final void onError(String s) {
        callback.onResult(false);
    }
}
