/*
 * Handles the positive button of club dialogs according to the action type. Types 0 and 1 pass an
 * EditText's trimmed text to an input callback with true. Any other type removes a member: it
 * updates the chat list, refreshes the member adapter, drops the member from the cached room,
 * tells the sync manager and broadcasts the change locally.
 */
package app.club.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubUsers;

import java.util.ArrayList;

import app.chat.SyncManager;
import app.chat.model.ChatRoom;
import app.chat.model.Member;
import app.clubinfo.ui.ClubUserListAdapter;
import app.input.InputCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import stores.ItemStore;

public final class ClubMemberRemoveClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int actionType;

    public ClubMemberRemoveClickListener(Object target, Object argument, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0: {
                // Here target must be an EditText and argument an InputCallback, and the text is
                // trimmed, so "  Bob " arrives as "Bob".
                InputCallback callback = (InputCallback) argument;
                callback.onInput(((EditText) target).getText().toString().trim(), true);
                break;
            }
            case 1: {
                EditText textField = (EditText) target;
                ((InputCallback) argument).onInput(textField.getText().toString().trim(), true);
                break;
            }
            default: {
                // In this branch, target must be the member list adapter and argument the member
                // being removed.
                ClubUserListAdapter adapter = (ClubUserListAdapter) target;
                Member member = (Member) argument;
                Activity_ClubUsers act = adapter.users;
                AppMain.instance.updateChatList(member.id, false);

                adapter.refreshItems();
                adapter.notifyDataSetChanged();

                // In-memory update
                ItemStore store = AppMain.instance.chatStore;
                ChatRoom o = store.findRoom(act.clubInfo.roomId);
                // If the room is not cached, the in-memory step is skipped, but the sync call and
                // the broadcast below still run.
                if (o != null) {
                    ArrayList ids = o.managerIds;
                    ArrayList members = o.members;
                    int size = members.size();
                    // Only the first member with a matching id is removed, and breaking right
                    // after the removal stops the loop from reading past the shortened list.
                    for (int i2 = 0; i2 < size; i2++) {
                        Member m = (Member) members.get(i2);
                        if (m.id == member.id) {
                            members.remove(m);
                            break;
                        }
                    }
                    int idCount = ids.size();
                    for (int i3 = 0; i3 < idCount; i3++) {
                        Long id = (Long) ids.get(i3);
                        if (id.longValue() == member.id) {
                            // Because id is a Long, remove(Object) is chosen, so the entry is
                            // matched by equals rather than taken as an index.
                            ids.remove(id);
                            break;
                        }
                    }
                }

                // The sync manager takes a list of ids, so the single removed id is wrapped in a
                // one-element list.
                ArrayList ids = new ArrayList();
                ids.add(member.id);
                SyncManager s_manager = AppMain.instance.recentStore;
                s_manager.updateGroupMembers(act.clubInfo.roomId, act.clubInfo.title, false, ids);

                // Broadcast the member change
                Intent intent = new Intent("com.garmefen.GROUP_MEMBER_UPDATED");
                intent.putExtra("add", false);
                intent.putExtra("count", 1);
                LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
                break;
            }
        }
    }
}
