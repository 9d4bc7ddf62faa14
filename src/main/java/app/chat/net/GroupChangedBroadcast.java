/*
 * Sends one GROUP_CHANGED local broadcast that carries the group id and the caller's show_changed
 * and refetch choices. The id is read from group when run executes, so group must be non-null
 * then, and a later change to its groupId is picked up.
 */
package app.chat.net;

import android.content.Intent;

import com.garmefen.garmefen.AppMain;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class GroupChangedBroadcast implements Runnable {

    public final GroupInfo group;
    public final boolean showChanged;
    public final boolean refetch;

    public GroupChangedBroadcast(GroupInfo group, boolean showChanged, boolean refetch) {
        this.group = group;
        this.showChanged = showChanged;
        this.refetch = refetch;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.garmefen.GROUP_CHANGED");
        intent.putExtra("gid", this.group.groupId);
        intent.putExtra("show_changed", this.showChanged);
        intent.putExtra("refetch", this.refetch);
        LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
    }
}
