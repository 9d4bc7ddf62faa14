/*
 * Handles taps on ContactFragment's list. When stickerConfig.fileType is 0, mode 0 resolves the
 * row through its NodeHolder tag into contactItems. Otherwise mode 0 treats the list as pending
 * requests followed by contacts, and either opens Activity_Friend_ShowRequest or hands the contact
 * to onContactClick. Any other mode treats the index as a position in chatStore.items and opens
 * that room.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.friend.Activity_Friend_ShowRequest;

import java.util.ArrayList;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.chat.model.ChatState;
import app.chat.model.Draft;

public final class FriendRequestClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final ContactFragment owner;

    public FriendRequestClickListener(ContactFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        switch (this.mode) {
            case 0: {
                // Without a row view there is no holder tag to read, so the tap is dropped.
                if (view != null) {
                    ContactFragment fragment = this.owner;
                    // Rows of view type 0 are read from eventItems and rows of type 1 from items.
                    // Any other type is ignored.
                    int itemViewType = fragment.contactAdapter.getItemViewType(index);
                    // In mode 0 the row's NodeHolder.userId is the key into fragment.contactItems.
                    // Active states are dispatched on the UI thread; the others go straight to
                    // onContactClick.
                    if (AppMain.instance.stickerConfig.fileType == 0) {
                        NodeHolder holder = (NodeHolder) view.getTag();
                        ChatState state = fragment.contactItems.get((int) holder.userId);
                        if (state.active) {
                            fragment.getActivity().runOnUiThread(new DispatchTask(fragment, state, 0));
                        } else {
                            fragment.onContactClick(state.channel, holder);
                        }
                    } else {
                        ContactListAdapter adapter = fragment.contactAdapter;
                        // The size check keeps a type-0 index inside eventItems before the entry
                        // is read.
                        if (itemViewType == 0 && index < ((ArrayList) adapter.eventItems).size()) {
                            Draft request = (Draft) ((ArrayList) fragment.contactAdapter.eventItems).get(index);
                            // The request's sessionId, peerId, nick and avatar fields go into the
                            // extras under the keys svriid, ruid, rname and rmessage.
                            Intent intent = new Intent();
                            intent.setClass(AppMain.instance, Activity_Friend_ShowRequest.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("svriid", request.sessionId);
                            bundle.putLong("ruid", request.peerId);
                            bundle.putString("rname", request.nick);
                            bundle.putString("rmessage", request.avatar);
                            intent.putExtras(bundle);
                            fragment.startActivity(intent);
                        } else if (itemViewType == 1) {
                            // Contact rows come after the request rows, so the request count is
                            // subtracted. Example: with 2 requests, tapping index 3 gives
                            // itemIndex 1, the second contact.
                            int itemIndex = index - ((ArrayList) fragment.contactAdapter.eventItems).size();
                            // An index outside the contact list is ignored rather than read.
                            if (itemIndex >= 0 && itemIndex < ((ArrayList) fragment.contactAdapter.items).size()) {
                                fragment.onContactClick((Channel) ((ArrayList) fragment.contactAdapter.items).get(itemIndex), (NodeHolder) view.getTag());
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // The index is a position in chatStore.items. A null entry does nothing.
                ChatRoom group = AppMain.instance.chatStore.items.get(index);
                if (group != null) {
                    ContactFragment fragment = this.owner;
                    // In pick mode the room opens inside chatActivity; otherwise openChat is given
                    // the room's roomId.
                    if (fragment.pickMode) {
                        AppMain.instance.chatActivity.selectTarget(null, group);
                    } else {
                        AppMain.instance.openChat(fragment.getActivity(), 1, group.roomId);
                    }
                }
                return;
            }
        }
    }
}
