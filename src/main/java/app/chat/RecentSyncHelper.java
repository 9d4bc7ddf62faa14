package app.chat;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatRoom;
import app.chat.model.SearchHit;
import app.chat.net.UnreadCount;
import app.data.AtMeGroupRegistry;
import garmefen.store.RecentStore;
import app.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecentSyncHelper {
    public final SyncManager store;

    public RecentSyncHelper(SyncManager store) {
        this.store = store;
    }

    public void refreshRecent(boolean z) {
        this.store.updating = false;
        if (z) {
            AppMain app = AppMain.instance;
            if (app.recentDb != null && app.chatStore != null) {
                ArrayList<SearchHit> listRecents = app.recentDb.listRecents(false);
                int size = listRecents.size();
                for (int i = 0; i < size; i++) {
                    SearchHit searchHit = listRecents.get(i);
                    if (searchHit.hitType == 1) {
                        ChatRoom addSelected = app.chatStore.addSelected(searchHit.hitId);
                        if (addSelected == null) {
                            this.store.activeIds.add(searchHit.hitId);
                            app.recentDb.deleteRecent(searchHit.hitType, searchHit.hitId);
                        } else {
                            String str = addSelected.title;
                            if (str != null && !str.isEmpty() && !addSelected.title.equals(searchHit.hitExtra)) {
                                RecentStore recentStore = app.recentDb;
                                int hitType = searchHit.hitType;
                                long hitId = searchHit.hitId;
                                String title = addSelected.title;
                                if (title != null && !title.isEmpty()) {
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("flag_name", title);
                                        recentStore.writeDb.update("help_recent", values,
                                                "flag_type = ? AND flag_id = ? AND (flag_name IS NULL OR flag_name <> ?)",
                                                new String[]{String.valueOf(hitType), String.valueOf(hitId), title});
                                    } catch (Exception e) {
                                        ErrorLogger.logError(e, new StringBuilder("Failed to update flag name: "), "sqlite_recent");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Activity_Main activity_Main = app.mainActivity;
            if (activity_Main != null) {
                activity_Main.refreshFriendList();
                app.mainActivity.scheduleDelayedTask();
            }
            Activity_Chat activity_Chat = app.chatActivity;
            if (activity_Chat != null && activity_Chat.chatType == 1) {
                ChatRoom addSelected2 = AppMain.instance.chatStore.addSelected(activity_Chat.chatId);
                if (addSelected2 != null) {
                    activity_Chat.loadGroupMembers();
                    if (!addSelected2.muted) {
                        addSelected2.muted = true;
                        long n2 = AppMain.instance.dataDb.getGroupSyncMid(activity_Chat.chatId);
                        AppMain.instance.recentStore.startLoader(activity_Chat.chatId, n2);
                    }
                    ChatRoom addSelected3 = AppMain.instance.chatStore.addSelected(activity_Chat.chatId);
                    if (addSelected3 != null ? !addSelected3.pinned : true) {
                        AppMain.instance.recentStore.requestGroupGeneral(activity_Chat.chatId);
                    }
                    activity_Chat.updateTitle();
                    activity_Chat.updateGroupNotice();
                }
            }
        }
    }

    public void applyNewMessages(ArrayList<UnreadCount> arrayList) {
        SyncManager syncManager = this.store;
        Iterator<UnreadCount> it = arrayList.iterator();
        long j2 = 0;
        boolean z2 = false;
        while (it.hasNext()) {
            UnreadCount next = it.next();
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            int i = next.type;
            long j3 = next.targetId;
            if (i == 1) {
                if (AppMain.instance.chatStore.addSelected(j3) == null) {
                    j2 = j3;
                    z2 = true;
                }
                if (next.atMe) {
                    AtMeGroupRegistry.addGroup(j3);
                }
                AppMain.instance.recentDb.addRecent(next.type, next.targetId, "", next.count, "", 0, currentTimeMillis);
            } else {
                AppMain app = AppMain.instance;
                if (j3 != app.currentUid) {
                    boolean updateUnreadCount = app.recentDb.updateUnreadCount(i, j3, next.count, currentTimeMillis, "有新的消息...", 0);
                    String sb = "updated: " + updateUnreadCount + "  count: " + next.count;
                    AppMain.logDebug(sb);
                }
            }
        }
        AppMain.instance.groupCache.rebuildTree();
        AppMain.instance.mainActivity.refreshFriendList();
        AppMain.instance.mainActivity.refreshUnreadCount();
        if (z2) {
            syncManager.refreshIfUnseen(j2);
        }
        if (!arrayList.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(syncManager, 0), 100L);
        }
    }
}
