/*
 * Routes popup menu clicks to Activity_Chat.sendText on the activity held by the
 * SendLongClickListener host.
 */
package app.chat;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garmefen.garmefen.Activity_Chat;

public final class ChatMenuItemClickListener
implements PopupMenu.OnMenuItemClickListener {
    public final SendLongClickListener host;

    public ChatMenuItemClickListener(SendLongClickListener e_22) {
        this.host = e_22;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Activity_Chat chat = this.host.chat;
        int n = item.getItemId();
        // Item ids 1, 2 and 3 select send modes 4, 5 and 6; any other id sends nothing, yet the
        // click is still reported as handled.
        if (n != 1) {
            if (n != 2) {
                if (n == 3) {
                    chat.sendText(6);
                }
            } else {
                chat.sendText(5);
            }
        } else {
            chat.sendText(4);
        }
        return true;
    }
}
