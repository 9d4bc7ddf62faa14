/*
 * Click handler that shows the bound message's status through the adapter's host activity,
 * anchored on the holder's bubble layout rather than the clicked view, so a click anywhere on the
 * frame places it at the bubble.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import app.chat.model.ChatMessage;

public final class ChatItemFrameClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final ChatViewHolder holder;
    public final ChatMessage message;

    public ChatItemFrameClickListener(ChatAdapter adapter, ChatViewHolder holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Activity_Chat activity = adapter.hostActivity;
        // Clicks are dropped while the adapter has no host activity.
        if (activity != null) {
            activity.showMessageStatus(holder.bubbleLayout, message);
        }
    }
}
