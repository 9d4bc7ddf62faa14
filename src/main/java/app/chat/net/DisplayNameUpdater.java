/*
 * Renames one user in every chat room held by the chat store: each room is searched with
 * findMember, and a match gets the new display name. Rooms without that member are left alone, and
 * no view is told to redraw.
 */
package app.chat.net;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatRoom;
import app.chat.model.Member;
import stores.ItemStore;

import java.util.Iterator;

public final class DisplayNameUpdater implements Runnable {
    public final long userId;
    public final String displayName;

    public DisplayNameUpdater(String displayName, long userId) {
        this.userId = userId;
        this.displayName = displayName;
    }

    @Override
    public void run() {
        ItemStore store = AppMain.instance.chatStore;
        if (store != null) {
            for (Iterator<ChatRoom> it =
                 store.items.iterator(); it.hasNext(); ) {
                Member mem = it.next().findMember(userId);
                if (mem != null) {
                    mem.name = this.displayName;
                }
            }
        }
    }
}
