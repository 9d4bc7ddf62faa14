/*
 * Dialog confirm handler that applies action 256 to the chat screen's selected message. It reads
 * the stored row's references and reports the action. Then, for a chat of type 1 with
 * stickerConfig enabled, it marks the message deleted through AppUtils. Otherwise it removes the
 * target from the adapter and sets the stored row to state 256 with empty content.
 */
package app.chat;

import android.content.DialogInterface;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;
import app.chat.net.SyncCursor2;
import app.media2.AppUtils;
import storage.DataDb;

public final class DeleteMessageDialogListener implements DialogInterface.OnClickListener {
    public final Activity_Chat chat;
    public final boolean allowDelete;
    public final ChatMessage target;

    public DeleteMessageDialogListener(Activity_Chat chat, boolean allowDelete, ChatMessage target) {
        this.chat = chat;
        this.allowDelete = allowDelete;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Chat chat = this.chat;
        // The final flag sent is true only when the message flag is 0 and allowDelete is set, or
        // when the type-1 enabled case holds. For example, flag 2 in a chat of type 0 gives false.
        boolean z = chat.selectedMessage.getFlag() == 0 ? this.allowDelete : false;
        int i2 = (chat.chatType == 1 && AppMain.instance.stickerConfig.enabled) ? 1 : 0;
        boolean z2 = i2 != 0 ? true : z;
        DataDb dataDb = AppMain.instance.dataDb;
        ChatMessage chatMessage = chat.selectedMessage;
        SyncCursor2 r = dataDb.queryMessageRef(chatMessage.localId, chatMessage.groupId);
        AppMain app = AppMain.instance;
        app.recentStore.sendMessageAction(app.currentUid, chatMessage.groupId, r.postMid, chatMessage.senderId, chatMessage.recvUid, r.serverMid, r.sendTime, 256, z2);
        ChatMessage chatMessage2 = this.target;
        // This branch changes neither the stored row's state nor the adapter's removal. It only
        // updates AppUtils records and refreshes the views.
        if (i2 != 0) {
            long j = AppMain.instance.currentUid;
            AppUtils.markManagerDeleted(chat.selectedMessage.localId, j);
            AppUtils.removeCachedMessage(chat.adapter.findMessage(chatMessage2.localId), j);
            chat.adapter.notifyDataSetChanged();
            AppMain.instance.mainActivity.refreshUserInfo();
            return;
        }
        // The adapter removal uses the target's id, while the stored state update uses
        // selectedMessage's id.
        chat.adapter.removeMessage(chatMessage2.localId);
        chat.adapter.notifyDataSetChanged();
        DataDb dataDb2 = AppMain.instance.dataDb;
        ChatMessage chatMessage3 = chat.selectedMessage;
        dataDb2.updateMessageState(chatMessage3.localId, chatMessage3.groupId > 0, "", 256);
    }
}
