/*
 * Long-press listener for chat message views that records the pressed message as the chat
 * activity's selection, with the action code picking the variant. Codes 1 to 4 also set
 * AppMain.isLoaded first. Code 0 stores a clone directly in selectedMessage. Code 5, or any other
 * code, only calls setSelectedMessage.
 */
package app.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.model.ChatMessage;

public final class ItemLongClickListener
implements View.OnLongClickListener {
    public final int action;
    public final ChatMessage item;

    public ItemLongClickListener(AppMain appMain, Activity activity, ImageView imageView, ChatMessage chatMessage) {
        this.action = 0;
        this.item = chatMessage;
    }

    public ItemLongClickListener(ChatMessage chatMessage, int n) {
        this.action = n;
        this.item = chatMessage;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppMain app;
        switch (this.action) {
            default: {
                // Every branch returns false, leaving the long press unconsumed so the view's own
                // long-click handling, such as a context menu, can still run.
                AppMain.instance.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 5: {
                AppMain.instance.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 4: {
                app = AppMain.instance;
                app.isLoaded = true;
                app.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 3: {
                app = AppMain.instance;
                app.isLoaded = true;
                app.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 2: {
                app = AppMain.instance;
                app.isLoaded = true;
                app.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 1: {
                app = AppMain.instance;
                app.isLoaded = true;
                app.chatActivity.setSelectedMessage(this.item);
                return false;
            }
            case 0: {
                Activity_Chat chat = AppMain.instance.chatActivity;
                // A clone is stored instead of the list item itself, and setSelectedMessage is
                // bypassed for this code.
                chat.selectedMessage = this.item.clone();
                return false;
            }
        }
    }
}
