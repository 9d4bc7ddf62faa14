/*
 * Reacts to a changed id in one of two ways, chosen by kind. Kind 1 updates the open screens
 * directly. Kind 0 and any other value send the same GROUP_CHANGED local broadcast, which asks
 * receivers to refetch without showing a change marker.
 */
package app.chat.net;

import android.content.Intent;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GroupChangeNotifier implements Runnable {
    public final int kind;
    public final long groupId;

    public GroupChangeNotifier(int kind, long groupId) {
        this.kind = kind;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Intent intent = new Intent("com.garmefen.GROUP_CHANGED");
                intent.putExtra("gid", groupId);
                // Here show_changed is fixed to false and refetch to true, while
                // GroupChangedBroadcast lets the caller choose both.
                intent.putExtra("show_changed", false);
                intent.putExtra("refetch", true);
                LocalBroadcastManager.getInstance(AppMain.instance)
                        .sendBroadcast(intent);
                break;
            }
            case 1: {
                Activity_Main mainRef = AppMain.instance.mainActivity;
                if (mainRef != null)
                    mainRef.onUserUpdated(groupId);
                Activity_Chat chatRef = AppMain.instance.chatActivity;
                if (chatRef != null) {
                    if (chatRef.chatType == 0 && groupId ==
                            chatRef.chatId) {
                        // The title is refreshed only for a chatType 0 window showing this same
                        // id.
                        chatRef.updateTitle();
                    }
                    // The adapter redraw sits outside the id check, so any open chat window is
                    // redrawn, matching or not.
                    RecyclerView.Adapter adapterRef = chatRef.adapter;
                    if (adapterRef != null) {
                        adapterRef.notifyDataSetChanged();
                    }
                }
                break;
            }
            default: {
                Intent intent = new Intent("com.garmefen.GROUP_CHANGED");
                intent.putExtra("gid", groupId);
                intent.putExtra("show_changed", false);
                intent.putExtra("refetch", true);
                LocalBroadcastManager.getInstance(AppMain.instance)
                        .sendBroadcast(intent);
            }
        }
    }
}
