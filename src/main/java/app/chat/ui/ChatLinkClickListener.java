/*
 * Click handler that starts video playback in the chat activity from the bound message's thumbnail
 * name, width, height and file name, the same call ChatAttachmentClickListener makes.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class ChatLinkClickListener implements View.OnClickListener {
    public final ChatMessage message;

    public ChatLinkClickListener(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppMain.instance.chatActivity.playVideo(message.thumbnailName, message.width, message.height, message.fileName);
    }
}
