/*
 * Applies a delivery acknowledgement to the open chat screen. If the conversation shown matches,
 * the message with the given local id gets the server id and status 2, and then the message item
 * is refreshed.
 */
package app.chat;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import app.chat.model.ChatMessage;
import app.chat.ui.ChatAdapter;

public final class ChatUpdateRunnable
implements Runnable {
    public final int mode;
    public final int ctrlId;
    public final int postId;
    public final int uid;
    public final long time;

    public ChatUpdateRunnable(int uid, int ctrlId, int postId, int n, long l) {
        this.uid = uid;
        this.ctrlId = ctrlId;
        this.postId = postId;
        this.mode = n;
        this.time = l;
    }

    @Override
    public final void run() {
        // Nothing happens when no chat activity is open.
        Activity_Chat activity_Chat = AppMain.instance.chatActivity;
        if (activity_Chat != null) {
            // The thread id is ctrlId when it is positive, otherwise postId: a ctrlId of 0 with a
            // postId of 77 targets thread 77.
            long l2 = this.ctrlId <= 0 ? this.postId : this.ctrlId;
            long l3 = this.mode;
            ChatAdapter adapter = activity_Chat.adapter;
            ArrayList arrayList = adapter.messages;
            int adapterMode = adapter.mode;
            // mark the matching message of the open conversation as delivered
            if (this.uid == adapterMode && l2 == adapter.threadId) {
                // The list is searched newest first, stopping at the first localId match.
                for (int i = arrayList.size() - 1; i >= 0; --i) {
                    ChatMessage chatMessage = (ChatMessage)arrayList.get(i);
                    if (chatMessage.localId != l3) continue;
                    chatMessage.serverMid = this.time;
                    chatMessage.status = 2;
                    break;
                }
            }
            // The refresh runs even when the conversation or the message did not match.
            activity_Chat.refreshMessageItem(l3);
        }
    }
}
