package app.chat;

import android.content.DialogInterface;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Channel;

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
            message.roomId = userTarget.channelId;
            return;
        }
        ChatRoom groupTarget = this.groupTarget;
        if (groupTarget != null) {
            ChatMessage message2 = chat.selectedMessage;
            message2.senderId = AppMain.instance.currentUid;
            message2.roomId = groupTarget.ownerId;
        }
    }
}
