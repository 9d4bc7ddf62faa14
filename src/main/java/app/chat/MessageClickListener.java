/*
 * Handles the resend action in a chat message's menu. It reloads the message from the database by
 * chat type and local id. Attachment kinds go to the transfer manager's startDownload along with
 * whether the current user sent them. Other kinds get a new timestamp, a text preview and an
 * encrypted body, and are sent through the recent store. In both cases the list item is refreshed,
 * and the menu dialog is hidden afterwards.
 */
package app.chat;

import android.view.View;

import app.chat.model.ChatMessage;
import app.chat.model.MessageBody;
import app.measurement.AppHelper;
import app.chat.protocol.MessageType;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import app.club.dialogs.TransferManager;
import storage.DataDb;

/**
 * Resends a message: attachments are handed to the backup store, text
 * messages are re-encrypted and sent again. Then the menu dialog is hidden.
 */
public final class MessageClickListener implements View.OnClickListener {

    public final Activity_Chat chat;
    public final ChatMessage message;

    public MessageClickListener(Activity_Chat chat, ChatMessage message) {
        this.chat = chat;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        AppMain app = AppMain.instance;
        DataDb dataDb = app.dataDb;
        Activity_Chat act = chat;
        ChatMessage msg = message;
        int flag_type = act.chatType;
        long mid = msg.localId;
        ChatMessage stored = dataDb.findMessage(flag_type, mid);
        // A stored localId of 0 or less is treated as no stored row, so nothing is resent and only
        // the dialog is hidden.
        if (stored.localId > 0L) {
            MessageBody body = stored.body;
            MessageType kind = body.kind;
            int kind_int = kind.code;
            boolean file = AppMain.isAttachmentMessage(kind_int);
            if (file) {
                AppMain g = AppMain.instance;
                long sender = g.currentUid;
                // isMine compares the sender with the logged-in uid, and startDownload receives
                // the result.
                boolean isMine = msg.senderId == sender;
                TransferManager backupDb = g.backupDb;
                backupDb.startDownload(msg, isMine);
                act.refreshMessageItem(msg.localId);
            } else {
                // Resending restamps the in-memory message with the current time in seconds.
                long now = System.currentTimeMillis() / 1000L;
                msg.timestamp = now;

                String content = msg.body.content;
                // The preview is always built with the text type, whatever kind the message has.
                int textType = MessageType.EMT_TEXT.ordinal();
                String preview = AppHelper.formatPreview(textType, content);
                // The body that gets encrypted and sent is the in-memory message's, not the stored
                // copy's.
                String encoded = AppMain.instance.cppLib.textEncrypt(msg.body.toProtocolString());

                SyncManager rs = AppMain.instance.recentStore;
                String recipients = "";
                rs.sendData(msg, encoded, preview, recipients);
            }
            act.refreshMessageItem(stored.localId);
        }
        // The dialog is hidden on every path, including when no stored row is found.
        act.recordingDialog.hide();
    }
}
