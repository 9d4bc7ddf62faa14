/*
 * Runnable that flushes one of two sets of pending ids that the chat screen collects, and the mode
 * picks which set. Mode 0 copies pendingReadMids and posts a StatusFetchTask to the main looper
 * 100 ms later. Any other mode sends pendingStatusKeys in a group-member request and writes status
 * 32 for each key to the data store. Both paths do nothing when their set is empty or chatId is 0,
 * and both clear the set afterwards.
 */
package app.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ChatPendingTask implements Runnable {
    public final int mode;
    public final Activity_Chat chat;

    public ChatPendingTask(Activity_Chat chat, int mode) {
        this.mode = mode;
        this.chat = chat;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity_Chat chat = this.chat;
                HashSet set = chat.pendingReadMids;
                if (!set.isEmpty() && chat.chatId != 0) {
                    // The set is copied before it is cleared. The delayed task therefore still
                    // sees the ids, which it would not if it held the set itself.
                    ArrayList list = new ArrayList(set);
                    SyncManager syncManager = AppMain.instance.recentStore;
                    new Handler(Looper.getMainLooper()).postDelayed(new StatusFetchTask(syncManager, list, chat.chatType, chat.chatId), 100L);
                    set.clear();
                    break;
                }
                break;
            default:
                Activity_Chat chat2 = this.chat;
                HashSet set2 = chat2.pendingStatusKeys;
                if (!set2.isEmpty() && chat2.chatId != 0) {
                    AppMain.instance.networkMonitor.reqPlackGroupMember(chat2.chatType, chat2.chatId, 32L, new ArrayList(set2));
                    ArrayList arrayList = new ArrayList();
                    Iterator it = set2.iterator();
                    while (it.hasNext()) {
                        // Each key's first element becomes a row {id, 32}. The Pair's second
                        // element is not used.
                        arrayList.add(new Long[]{(Long) ((Pair) it.next()).first, 32L});
                    }
                    AppMain.instance.dataDb.updateReadStatus(chat2.chatType, arrayList);
                    set2.clear();
                    break;
                }
                break;
        }
    }
}
