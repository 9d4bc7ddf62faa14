package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.chat.model.SearchHit;
import app.prefs.PrefsQueue;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import java.util.ArrayList;

/**
 * Click handler chosen by kind: kind 0 handles rows of a RecentListFragment, and any other kind
 * handles a PrefsQueue list.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int i2, long j2) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                RecentListFragment recentListFragment = (RecentListFragment) obj;
                // With menuEnabled, the position is reduced by one. A click at position 0 then
                // gives -1 and fails the range check below.
                if (recentListFragment.menuEnabled) {
                    i2--;
                }
                if (i2 >= 0 && i2 < recentListFragment.items.size()) {
                    SearchHit searchHit = (SearchHit) recentListFragment.items.get(i2);
                    // In busy or removing mode a click selects the row instead of opening it.
                    if (recentListFragment.busy || recentListFragment.removing) {
                        int i4 = searchHit.hitType;
                        // hitType 0 is looked up as a contact, and 1 as a room.
                        if (i4 == 0) {
                            Channel channelF = AppMain.instance.userCache.getContact(searchHit.hitId);
                            if (channelF != null) {
                                ChatRoom chatRoom = recentListFragment.chatRoom;
                                // Contacts that are already members of the current room are
                                // ignored.
                                if (chatRoom == null || !chatRoom.hasMember(channelF.channelId)) {
                                    if (recentListFragment.busy) {
                                        RecentItemHolder recentItemHolder = (RecentItemHolder) view.getTag();
                                        // The selected state comes from the chat list, not from
                                        // the row, so the new state is the inverse of current
                                        // membership.
                                        boolean z = !AppMain.instance.isInChatList(channelF.channelId);
                                        recentItemHolder.stateView.setImageResource(z ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                                        AppMain.instance.updateChatList(channelF.channelId, z);
                                        AppMain.instance.selectedItems.size();
                                        break;
                                    } else {
                                        AppMain.instance.chatActivity.selectTarget(channelF, null);
                                        break;
                                    }
                                }
                            }
                        } else if (i4 == 1) {
                            ChatRoom chatRoomA = AppMain.instance.chatStore.getRoom(searchHit.hitId);
                            // Rooms can be picked only in removing mode. In busy mode a room hit
                            // is ignored.
                            if (chatRoomA != null && recentListFragment.removing) {
                                AppMain.instance.chatActivity.selectTarget(null, chatRoomA);
                                break;
                            }
                        }
                    } else {
                        AppMain.instance.openChat(recentListFragment.l(), searchHit.hitType, searchHit.hitId);
                        break;
                    }
                }
                break;
            default:
                PrefsQueue prefsQueue = (PrefsQueue) obj;
                ArrayList arrayList = (ArrayList) prefsQueue.items;
                // Positions past the end of items are ignored. Otherwise the chat opens and the
                // queue closes.
                if (i2 < arrayList.size()) {
                    Channel channel = (Channel) arrayList.get(i2);
                    AppMain.instance.openChat((Activity_Main) prefsQueue.activity, 0, channel.channelId);
                    prefsQueue.close();
                    break;
                }
                break;
        }
    }
}
