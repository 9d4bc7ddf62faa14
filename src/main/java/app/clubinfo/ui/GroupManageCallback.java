/*
 * Handles the reply that lists the groups the user may manage, then lets the user pick one of them
 * to add a contact to. onSuccess looks up each returned gid in the chat store and skips ids it
 * doesn't know. It stores the found rooms in the rooms list and shows their titles in a dialog,
 * with this object as the item listener. onClick uses the clicked position as an index into that
 * same list to find the chosen room, then sends a member update that adds the target uid.
 */
package app.clubinfo.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.chat.model.ChatRoom;
import app.chat.net.ResponseCallback;

/**
 * Reply to "invite to groups" (/api/v12/group/manageable): the groups the user may manage come
 * back as "groups" (gids). They are offered in a list; the picked group gets the contact added.
 */
public final class GroupManageCallback implements ResponseCallback, DialogInterface.OnClickListener {
    public final Context session;
    public final long targetUid;
    public final String name;
    public final ArrayList<ChatRoom> rooms = new ArrayList<>();

    public GroupManageCallback(Context session, long targetUid, String name) {
        this.session = session;
        this.targetUid = targetUid;
        this.name = name;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // A reply with no code counts as 200. Any other code ends here silently, with no dialog.
        if (data.optInt("code", 200) != 200) {
            return;
        }
        JSONArray gids = data.optJSONArray("groups");
        for (int i = 0; gids != null && i < gids.length(); i++) {
            ChatRoom room = AppMain.instance.chatStore.findRoom(gids.optLong(i));
            if (room != null) {
                rooms.add(room);
            }
        }
        // If no returned gid matches a known room, no dialog is shown.
        if (rooms.isEmpty()) {
            return;
        }
        String[] titles = new String[rooms.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = rooms.get(i).title;
        }
        new AlertDialog.Builder(session).setTitle(session.getString(R.string.invite_to_groups) + " " + name)
                .setItems(titles, this).show();
    }

    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatRoom room = rooms.get(which);
        ArrayList<Long> uids = new ArrayList<>();
        uids.add(targetUid);
        AppMain.instance.recentStore.updateGroupMembers(room.roomId, room.title, true, uids);
    }
}
