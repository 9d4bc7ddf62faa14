/*
 * Click handler that selects its message in the chat activity and opens the preview with false. It
 * is the counterpart of MessageClickListener, which passes true.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class MessageSelectListener implements View.OnClickListener {
    public final ChatMessage message;

    public MessageSelectListener(ChatMessage message, ImageView animIcon) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Selection is set before the preview opens.
        AppMain.instance.chatActivity.setSelectedMessage(message);
        AppMain.instance.chatActivity.openPreview(message, false);
    }

}
