/*
 * Answers a dialog item click by posting a group manage request for the stored id. The current uid
 * is sent with it, and a GroupManageCallback built from the stored id and name gets the response.
 */
package app.adapter;

import android.content.DialogInterface;

import com.garmefen.garmefen.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

import app.clubinfo.ui.GroupManageCallback;
import app.chat.net.RequestSender;
import android.content.Context;

public final class GroupInviteListener implements DialogInterface.OnClickListener {
    public final long groupId;
    public final String groupName;
    public final ContactFragment owner;

    public GroupInviteListener(ContactFragment owner, long groupId, String groupName) {
        this.owner = owner;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context session = owner.getActivity();

        // Nothing is sent once the fragment has no activity, or when the id is zero or negative.
        if (session != null && groupId > 0) {
            String url = AppMain.instance.serverConfig.dataUrl("/api/v12/group/manageable");
            JSONObject json = new JSONObject();

            // If building the body throws a JSON error, the click is dropped silently and no
            // request goes out.
            try {
                json.put("action", "0");
                json.put("uid", String.valueOf(AppMain.instance.currentUid));
                json.put("target_uid", String.valueOf(groupId));
            } catch (JSONException e) {
                return;
            }

            RequestSender sender = new RequestSender();
            sender.callback = new GroupManageCallback(session, groupId, groupName);
            sender.send(0, url, json, true);
        }
    }
}
