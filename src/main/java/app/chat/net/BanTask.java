/*
 * Runnable that applies one of three outcomes to shared app state, chosen by kind. Kind 0 adds
 * itemId as a member of the chat room chatId. Kind 1 marks message itemId as failed when the open
 * chat screen is private chat chatId, then shows a private-chat ban toast. Any other kind archives
 * room chatId, marks the message failed if the open screen is group chat chatId, and shows a
 * group-speak ban toast.
 */
package app.chat.net;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.chat.model.ChatRoom;
import stores.ItemStore;
import app.chat.ui.ChatAdapter;

public final class BanTask implements Runnable {
    /**
     * Selects the branch in run(); every value other than 0 and 1 takes the group-ban branch.
     */
    public final int kind;
    public final long chatId;
    public final long itemId;

    public BanTask(int requestId, long chatId, long itemId) {
        this.kind = requestId;
        this.chatId = chatId;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChatRoom room = AppMain.instance.chatStore.findRoom(this.chatId);
                // A room id that the store doesn't find is ignored without any message.
                if (room != null) {
                    room.addMember(this.itemId);
                }
                break;
            case 1:
                Activity_Chat chatActivity = AppMain.instance.chatActivity;
                if (chatActivity != null) {
                    ChatAdapter chatAdapter = chatActivity.adapter;
                    if (chatAdapter != null) {
                        // The message is marked only when the visible chat is chatType 0 with the
                        // same id, so a ban for another conversation leaves the open list
                        // untouched.
                        if (chatActivity.chatType == 0 && chatActivity.chatId == this.chatId) {
                            chatAdapter.markSendFailed(this.itemId);
                        }
                    }
                }
                // The toast is shown even when no chat screen is open.
                AppMain.instance.showToastRes(R.string.msg_ban_friend_private, true);
                break;
            default:
                ItemStore chatStore = AppMain.instance.chatStore;
                long roomId = this.chatId;
                ChatRoom room2 = chatStore.findRoom(roomId);
                if (room2 != null) {
                    room2.archived = true;
                }
                Activity_Chat chatActivity2 = AppMain.instance.chatActivity;
                if (chatActivity2 != null) {
                    ChatAdapter chatAdapter2 = chatActivity2.adapter;
                    if (chatAdapter2 != null) {
                        // Here chatType must be 1 instead of 0, so the two ban branches never mark
                        // messages in each other's chat kind.
                        if (chatActivity2.chatType == 1 && chatActivity2.chatId == roomId) {
                            chatAdapter2.markSendFailed(this.itemId);
                        }
                    }
                }
                AppMain.instance.showToastRes(R.string.msg_ban_speak_group, true);
        }
    }
}
