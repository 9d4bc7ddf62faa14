/*
 * Click handler that passes its bound message to openFileMessage on the chat activity held by
 * AppMain.instance and removes nothing itself.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class ChatDeleteClickListener implements View.OnClickListener {

    public final ChatMessage message;

    public ChatDeleteClickListener(ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppMain.instance.chatActivity.openFileMessage(message);
    }
}
