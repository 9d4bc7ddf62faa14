/*
 * Dialog confirm handler shared by three screens. The mode picks both the action and the type the
 * owner is cast to, so a mode paired with the wrong owner fails with ClassCastException. Mode 0
 * applies action 64 to the chat screen's selected message, on the server and locally. Mode 1
 * clears the session on the main screen and goes to login. Modes 3 and 4 leave or dismiss a club.
 * Every other mode, 2 included, clears the club's message history.
 */
package app.chat;

import android.content.DialogInterface;
import android.util.Log;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubInfo;

import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.net.GroupBroadcastTask;
import app.chat.net.GroupInfo;
import app.chat.net.SyncCursor2;
import app.media2.AppUtils;
import base.BaseActivity;
import storage.DataDb;
import garmefen.store.RecentStore;

import java.util.ArrayList;
import java.util.Arrays;

public final class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity owner;

    public ClearHistoryDialogListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                DataDb dataDb = AppMain.instance.dataDb;
                Activity_Chat chat = (Activity_Chat) this.owner;
                ChatMessage chatMessage = chat.selectedMessage;
                // postMid, serverMid and sendTime for the server request come from the stored row,
                // not from the message object.
                SyncCursor2 r = dataDb.queryMessageRef(chatMessage.localId, chatMessage.groupId);
                AppMain app = AppMain.instance;
                app.recentStore.sendMessageAction(app.currentUid, chatMessage.groupId, r.postMid, chatMessage.senderId, chatMessage.recvUid, r.serverMid, r.sendTime, 64, true);
                DataDb dataDb2 = AppMain.instance.dataDb;
                // The local row gets empty content and state 64, and groupId > 0 is passed as the
                // group flag.
                dataDb2.updateMessage(chatMessage.localId, chatMessage.groupId > 0, "", 64);
                // The adapter is refreshed only when removeMessage reports that the id was found.
                if (chat.adapter.removeMessage(chatMessage.localId)) {
                    chat.adapter.notifyDataSetChanged();
                }
                String string = chat.getString(R.string.msg_revoketips1);
                RecentStore recentStore = AppMain.instance.recentDb;
                int flag = chatMessage.getFlag();
                // The recent-list preview is replaced by the msg_revoketips1 text, keyed by
                // resolveSender's result and the message flag.
                recentStore.updateLastMessage(string, chatMessage.resolveSender(AppMain.instance.currentUid), flag);
                AppMain.instance.mainActivity.refreshUserInfo();
                return;
            case 1:
                Activity_Main activity_Main = (Activity_Main) this.owner;
                activity_Main.clearSession();
                activity_Main.gotoLogin();
                return;
            case 3:
            case 4: {
                // 3 exits the club (the member request with one's own id), 4 dismisses it; either
                // way the club leaves this app as when the server removes it, and the screen closes.
                Activity_ClubInfo club = (Activity_ClubInfo) this.owner;
                if (this.mode == 3) {
                    // room.title is read with no null check, so the club must still be present in
                    // chatStore.
                    ChatRoom room = AppMain.instance.chatStore.findRoom(club.clubId);
                    AppMain.instance.recentStore.updateGroupMembers(club.clubId, room.title, false,
                            new ArrayList<>(Arrays.asList(AppMain.instance.currentUid)));
                } else {
                    AppMain.instance.recentStore.dismissGroup(club.clubId);
                }
                // A GroupInfo holding only the club id is run synchronously through
                // GroupBroadcastTask mode 0 before the screen finishes.
                GroupInfo group = new GroupInfo();
                group.groupId = club.clubId;
                new GroupBroadcastTask(group, 0).run();
                club.finish();
                return;
            }
            default:
                SyncManager syncManager = AppMain.instance.recentStore;
                Activity_ClubInfo activity_ClubInfo = (Activity_ClubInfo) this.owner;
                // The type value 1 passed here, to updateLastMessage and to resetItem marks a
                // club. The user-info screen passes 0 for a user.
                syncManager.clearMessages(1, activity_ClubInfo.clubId);
                DataDb dataDb3 = AppMain.instance.dataDb;
                long clubId = activity_ClubInfo.clubId;
                try {
                    // Every gdata row of this club is deleted. A failure is only logged, and the
                    // preview, list and notice are still reset.
                    dataDb3.database.delete("gdata", "group_gid = ?", new String[]{String.valueOf(clubId)});
                } catch (Exception e2) {
                    Log.e("sqlite_data", "Failed to clear club message", e2);
                }
                AppMain.instance.recentDb.updateLastMessage("", activity_ClubInfo.clubId, 1);
                Activity_Chat chat2 = AppMain.instance.chatActivity;
                // If a chat screen is open, its message list is emptied as well.
                if (chat2 != null) {
                    chat2.adapter.messages.clear();
                    chat2.adapter.notifyDataSetChanged();
                }
                AppMain.instance.mainActivity.pagerAdapter.recentFragment.resetItem(1, activity_ClubInfo.clubId);
                AppUtils.showWarningDialog(activity_ClubInfo, activity_ClubInfo.getString(R.string.message_clear_tips));
                return;
        }
    }
}
