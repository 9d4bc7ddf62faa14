/*
 * Applies a server-side change to one message in the open chat window, either removing it or
 * replacing its body with decrypted text, chosen by bits in info.flags. Nothing happens unless the
 * window matches both chatType and chatId.
 */
package app.chat.net;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;
import app.club.dialogs.MediaFileUtils;

public final class ChatMessageUpdater implements Runnable {

    public final int chatType;
    public final long chatId;
    public final long messageId;
    public final String content;

    public final MessageInfo info;

    public ChatMessageUpdater(int chatType, long chatId, long messageId, String content, MessageInfo info) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.messageId = messageId;
        this.content = content;
        this.info = info;
    }

    /**
     * If the chat window is visible for this message, act on it.
     */
    @Override
    public void run() {
        Activity_Chat chat = AppMain.instance.chatActivity;
        if (chat == null)
            return;

        // The cast keeps only the low 32 bits, so a flag above bit 31 is never seen by the checks
        // below.
        final int flags = (int) info.flags;

        if (chat.chatType == chatType && chat.chatId == chatId) {
            // Flags 0x100 or 0x40: drop the message from the list
            if (MediaFileUtils.hasFlag(flags, 0x100)
                    || MediaFileUtils.hasFlag(flags, 0x40)) {

                // The list is redrawn only when removal found the message. The user info refresh
                // and the early return happen either way, so a message that also carries 0x80 is
                // never decrypted.
                if (chat.adapter.removeMessage(messageId))
                    chat.adapter.notifyDataSetChanged();
                AppMain.instance.mainActivity.refreshUserInfo();
                return;
            }
            // Flag 0x80: replace the message body with the decrypted content
            if (MediaFileUtils.hasFlag(flags, 0x80)) {
                ChatMessage msg = chat.adapter.findMessage(messageId);
                if (msg != null) {
                    // The decrypted text is parsed into the body, and its content is converted for
                    // emoji display before the redraw. A message missing from the adapter is
                    // skipped.
                    String plaintext = AppMain.instance.cppLib.textDecrypt(content);
                    msg.body.parse(plaintext);
                    msg.body.content = AppMain.instance.emojiSource.toDisplay(msg.body.content);
                    chat.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
