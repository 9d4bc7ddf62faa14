/*
 * Click handler that asks the chat activity held by AppMain.instance to play a video, passing the
 * bound message's thumbnail name, width, height and file name.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class ChatAttachmentClickListener implements View.OnClickListener {
    public final ChatMessage message;

    public ChatAttachmentClickListener(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppMain.instance.chatActivity.playVideo(message.thumbnailName, message.width, message.height, message.fileName);
    }
}
