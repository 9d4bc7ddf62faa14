/*
 * Click handler that opens the sender's user info through AppMain for messages not marked
 * incoming. Clicks on incoming messages do nothing.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class ResendClickListener implements View.OnClickListener {

    public final boolean isIncoming;
    public final ChatMessage message;

    public ResendClickListener(ChatMessage message, boolean isIncoming) {
        this.isIncoming = isIncoming;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (!isIncoming) {
            AppMain.instance.openUserInfo(null, message.senderId, 0L);
        }
    }
}
