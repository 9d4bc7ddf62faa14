/*
 * Click handler that makes the chat screen reset its input panels. The clicked view is not
 * consulted.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

public final class ChatActionClickListener implements View.OnClickListener {
    public final Activity_Chat chat;

    public ChatActionClickListener(Activity_Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        int i = Activity_Chat.DEFAULT_FLAG;
        this.chat.resetInputPanels();
    }
}
