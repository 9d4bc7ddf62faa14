package listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.chat.model.Channel;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_CreateClub;

/**
 * Search result clicks of the create-club screen (kind 8): the user is added to or removed from
 * AppMain.selectedItems and the lists are redrawn.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public ItemClickDispatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity_CreateClub activity = (Activity_CreateClub) owner;
        // ViewListManager.search fills the result list with Channel rows.
        Channel channel = (Channel) ((ArrayList) activity.getSearchResults()).get(position);
        AppMain app = AppMain.instance;
        app.updateChatList(channel.channelId, !app.isInChatList(channel.channelId));
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        activity.getPagerAdapter().notifyDataSetChanged();
    }
}
