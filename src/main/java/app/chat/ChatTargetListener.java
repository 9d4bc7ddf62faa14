/*
 * Forwards the chat screen's selected message to a target chosen in a dialog. The target is the
 * channel if one is set, otherwise the room. The selected message is re-addressed in place, with
 * the current user as sender, and send() then stores and dispatches it. If both targets are set,
 * only the channel is used. If neither is set, the click does nothing.
 */
package app.chat;

import android.content.DialogInterface;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Channel;
import app.measurement.AppHelper;

public final class ChatTargetListener implements DialogInterface.OnClickListener {
    public final Activity_Chat chat;
    public final Channel userTarget;
    public final ChatRoom groupTarget;

    public ChatTargetListener(Activity_Chat chat, Channel userTarget, ChatRoom groupTarget) {
        this.chat = chat;
        this.userTarget = userTarget;
        this.groupTarget = groupTarget;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity_Chat chat = this.chat;
        Channel userTarget = this.userTarget;
        if (userTarget != null) {
            ChatMessage message = chat.selectedMessage;
            message.senderId = AppMain.instance.currentUid;
            message.recvUid = userTarget.channelId;
            message.groupId = 0L;
            send(message);
            return;
        }
        ChatRoom groupTarget = this.groupTarget;
        if (groupTarget != null) {
            ChatMessage message2 = chat.selectedMessage;
            message2.senderId = AppMain.instance.currentUid;
            // For a room, the receiver and groupId are both the room id, while a channel sets
            // groupId to 0. Elsewhere in this code, groupId > 0 is passed as the group flag.
            message2.recvUid = groupTarget.roomId;
            message2.groupId = groupTarget.roomId;
            send(message2);
        }
    }

    /**
     * Sends the re-addressed copy as a new message: an attachment through the transfer manager,
     * which uploads it and then sends it, a text through the recent store.
     */
    public static void send(ChatMessage message) {
        AppMain app = AppMain.instance;
        // Both ids are cleared so that the copy carries none of the original's ids. The timestamp
        // is in seconds. For example, 1700000000123 ms becomes 1700000000.
        message.localId = 0L;
        message.serverMid = 0L;
        message.timestamp = System.currentTimeMillis() / 1000L;
        int kind = message.body.kind.code;
        // Attachments start with status 1 and text starts with 0, before the row is inserted.
        message.status = AppMain.isAttachmentMessage(kind) ? 1 : 0;
        // The body is encrypted once. The same string goes to the local insert and, for text, to
        // the send call.
        String encoded = app.cppLib.textEncrypt(message.body.toProtocolString());
        app.dataDb.insertMessage(message, encoded);
        if (AppMain.isAttachmentMessage(kind)) {
            app.backupDb.startDownload(message, true);
        } else {
            app.recentStore.sendData(message, encoded, AppHelper.formatPreview(kind, message.body.content), "");
        }
    }
}
