package app.chat;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garmefen.garmefen.Activity_Chat;

public final class ChatMenuItemClickListener
implements PopupMenu.OnMenuItemClickListener {
    public final fb.e_2 host;

    public ChatMenuItemClickListener(fb.e_2 e_22) {
        this.host = e_22;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Activity_Chat chat = (Activity_Chat)this.host.b;
        int n = item.getItemId();
        // item ids 1, 2 and 3 map to menu actions 4, 5 and 6; any other id does nothing
        if (n != 1) {
            if (n != 2) {
                if (n == 3) {
                    chat.handleMenuAction(6);
                }
            } else {
                chat.handleMenuAction(5);
            }
        } else {
            chat.handleMenuAction(4);
        }
        // always reports the click as handled
        return true;
    }
}
