package listener;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmefen.garmefen.Activity_Chat;

import app.chat.ChatViewTask;
import app.chat.ui.ChatAdapter;

/**
 * Pull-to-refresh of the chat list: loads the next older page of messages, scrolls to the top
 * after 450 ms when there are at least two rows, and stops the spinner after 600 ms.
 */
public final class ChatHolder implements SwipeRefreshLayout.OnRefreshListener {
    public final Object activity;
    public final int kind;

    public ChatHolder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        Activity_Chat chatActivity = (Activity_Chat) activity;
        chatActivity.loadMoreMessages(false);
        new Handler().postDelayed(new ChatViewTask(chatActivity, 1), 600L);
        ChatAdapter messageAdapter = chatActivity.adapter;
        if (messageAdapter != null && chatActivity.messageList != null
                && messageAdapter.messages.size() - 1 >= 1) {
            new Handler().postDelayed(new ChatViewTask(chatActivity, 2), 450L);
        }
    }
}
