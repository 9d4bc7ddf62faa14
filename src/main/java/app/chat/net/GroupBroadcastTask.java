/*
 * Sends one local broadcast inside the app about a group. Kind 0 sends the DISMISS_GROUP action
 * with flagType 1 and the group id as flagID, and every other kind sends RELOAD_GROUPS with the id
 * under gid.
 */
package app.chat.net;

import android.content.Intent;

import com.garmefen.garmefen.AppMain;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class GroupBroadcastTask implements Runnable {
    public final int kind;
    public final GroupInfo group;

    public GroupBroadcastTask(GroupInfo group, int kind) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Intent intent = new Intent("com.garmefen.DISMISS_GROUP");
                intent.putExtra("flagType", 1);
                // groupId is read when run executes, so group must still be non-null at that
                // point.
                intent.putExtra("flagID", group.groupId);
                LocalBroadcastManager.getInstance(AppMain.instance)
                        .sendBroadcast(intent);
                break;
            }
            default: {
                Intent intent = new Intent("com.garmefen.RELOAD_GROUPS");
                intent.putExtra("gid", group.groupId);
                LocalBroadcastManager.getInstance(AppMain.instance)
                        .sendBroadcast(intent);
            }
        }
    }
}
