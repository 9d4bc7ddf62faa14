/*
 * Runnable that performs one of four UI actions on the chat screen, picked by mode. Mode 0
 * installs an insets listener on contentViewHelper's root view. Mode 1 stops the refresh spinner.
 * Mode 2 scrolls the message list to position 0. Any other mode shows three attachment labels.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import app.transport.events.EventDispatcher;
import androidx.core.view.ViewCompat;

import keyboard.InsetsState;


public final class ChatViewTask implements Runnable {
    public final int mode;
    public final Activity_Chat chat;

    public ChatViewTask(Activity_Chat chat, int mode) {
        this.mode = mode;
        this.chat = chat;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Activity_Chat chat = this.chat;
        switch (i) {
            case 0:
                InsetsState controller = chat.contentViewHelper;
                View view = controller.rootView;
                EventDispatcher eventDispatcher = new EventDispatcher(controller, 3);
                ViewCompat.setOnApplyWindowInsetsListener(view, eventDispatcher);
                return;
            case 1:
                chat.refreshLayout.setRefreshing(false);
                return;
            case 2:
                chat.messageList.scrollToPosition(0);
                return;
            default:
                // 0 is View.VISIBLE.
                chat.pictureText.setVisibility(0);
                chat.takePictureText.setVisibility(0);
                chat.sendFileText.setVisibility(0);
                return;
        }
    }
}
