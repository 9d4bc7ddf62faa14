/*
 * Applies a state value to one message when the open chat window has chatType 1 and the given
 * chatId, then refreshes user info on the main screen.
 */
package app.chat.net;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;
import app.media2.AppUtils;

public final class ChatStateRefresher implements Runnable {

    public final long chatId;
    public final long messageId;
    public final long state;

    public ChatStateRefresher(long chatId, long messageId, long state) {
        this.chatId = chatId;
        this.messageId = messageId;
        this.state = state;
    }

    @Override
    public void run() {
        Activity_Chat chat = AppMain.instance.chatActivity;
        if (chat == null) {
            return;
        }
        if (chat.chatType != 1 || chat.chatId !=
                chatId) {
            return;
        }

        ChatMessage msg = chat.adapter.findMessage(messageId);
        if (msg != null) {
            // removeCachedMessage receives the message and the raw state. The user info refresh
            // below still runs when the message is not in the adapter, but only for a matching
            // window.
            AppUtils.removeCachedMessage(msg, state);
            chat.adapter.notifyDataSetChanged();
        }
        Activity_Main mainRef = AppMain.instance.mainActivity;
        if (mainRef != null)
            mainRef.refreshUserInfo();
    }
}
