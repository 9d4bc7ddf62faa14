/*
 * Click handler that shows the status of its bound message through the adapter's host activity,
 * anchored on the view that was clicked.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import app.chat.model.ChatMessage;

public final class ChatItemClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ChatMessage message;

    public ChatItemClickListener(ChatAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Activity_Chat activity = adapter.hostActivity;
        // The adapter can have no host activity, and the click is then ignored.
        if (activity != null) {
            activity.showMessageStatus(v, message);
        }
    }
}
