/*
 * Click handler that marks its message as selected in the chat activity and then opens its preview
 * with the flag true. MessageSelectListener does the same with false.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

import pl.droidsonroids.gif.GifImageView;

public final class MessageClickListener implements View.OnClickListener {
    public final ChatMessage message;

    public MessageClickListener(ChatMessage message, GifImageView animIcon) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppMain.instance.chatActivity.setSelectedMessage(message);
        AppMain.instance.chatActivity.openPreview(message, true);
    }

}
