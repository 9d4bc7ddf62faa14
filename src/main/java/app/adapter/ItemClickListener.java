/*
 * Routes a row click to the object given at construction, casting target to the type its kind
 * expects, so a target of another type throws ClassCastException; position is the row index in the
 * list.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.chat.model.SearchHit;
import android.widget.BaseAdapter;

import search.SearchPanel;
import theme.ThemeManager;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_Theme;
import java.util.ArrayList;

/**
 * Click handler chosen by kind: kind 0 handles rows of a RecentListFragment, kind 6 the user-state
 * picker, kind 7 the theme picker, and any other kind the SearchPanel result list.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Owner that the click acts on: a RecentListFragment, an Activity_Theme or a SearchPanel; kind
     * 6 ignores it.
     */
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
                if (recentListFragment.menuEnabled) {
                    // When menuEnabled is set, positions shift down by one to reach items, so
                    // position 3 reads items index 2; any index outside items, such as -1 for the
                    // first row, does nothing.
                    i2--;
                }
                if (i2 >= 0 && i2 < recentListFragment.items.size()) {
                    SearchHit searchHit = (SearchHit) recentListFragment.items.get(i2);
                    // busy or removing means the list is picking targets; otherwise the click
                    // opens the chat for the hit's type and id.
                    if (recentListFragment.busy || recentListFragment.removing) {
                        int i4 = searchHit.hitType;
                        if (i4 == 0) {
                            Channel channelF = AppMain.instance.userCache.findItem(searchHit.hitId);
                            if (channelF != null) {
                                ChatRoom chatRoom = recentListFragment.chatRoom;
                                // Users already in the fragment's chatRoom are ignored. In busy
                                // mode the checkbox and chat-list entry are flipped from the
                                // current isInChatList state; otherwise the user is passed to
                                // selectTarget.
                                if (chatRoom == null || !chatRoom.hasMember(channelF.channelId)) {
                                    if (recentListFragment.busy) {
                                        RecentItemHolder recentItemHolder = (RecentItemHolder) view.getTag();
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
                            // Room hits are picked only in removing mode and are passed as
                            // selectTarget's second argument; a room missing from chatStore is
                            // ignored.
                            ChatRoom chatRoomA = AppMain.instance.chatStore.findRoom(searchHit.hitId);
                            if (chatRoomA != null && recentListFragment.removing) {
                                AppMain.instance.chatActivity.selectTarget(null, chatRoomA);
                                break;
                            }
                        }
                    } else {
                        AppMain.instance.openChat(recentListFragment.getActivity(), searchHit.hitType, searchHit.hitId);
                        break;
                    }
                }
                break;
            case 6:
                // The picked row is the new state, 1-based as AppMain.state.
                AppMain.instance.state = i2 + 1;
                ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                break;
            case 7: {
                // Row 0 is the dark theme, row 1 the light one.
                Activity_Theme themeActivity = (Activity_Theme) obj;
                themeActivity.darkTheme = i2 == 0;
                AppMain.instance.prefs.putConfigValue("darktheme", i2 == 0 ? "1" : "0");
                ThemeManager.getInstance().reload();
                themeActivity.applyTheme();
                ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                // mainActivity can be null, so it is restyled only when set.
                if (AppMain.instance.mainActivity != null) {
                    AppMain.instance.mainActivity.applyTheme();
                }
                break;
            }
            default:
                SearchPanel prefsQueue = (SearchPanel) obj;
                ArrayList arrayList = prefsQueue.results;
                // Only positions below the result count are handled. The chosen channel opens as a
                // type 0 chat in the panel's owner, which must be an Activity_Main, and the panel
                // closes afterwards.
                if (i2 < arrayList.size()) {
                    Channel channel = (Channel) arrayList.get(i2);
                    AppMain.instance.openChat((Activity_Main) prefsQueue.owner, 0, channel.channelId);
                    prefsQueue.close();
                    break;
                }
                break;
        }
    }
}
