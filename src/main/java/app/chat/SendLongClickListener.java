package app.chat;

import android.view.View;
import android.widget.PopupMenu;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.R;

/**
 * Long press on the send button: a menu of three other ways to send the text, items 1 to 3,
 * handled by ChatMenuItemClickListener.
 */
public final class SendLongClickListener implements View.OnLongClickListener {
    public final Activity_Chat chat;

    public SendLongClickListener(Activity_Chat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onLongClick(View view) {
        PopupMenu menu = new PopupMenu(chat, view);
        menu.getMenu().add(0, 1, 1, R.string.send_mode_1);
        menu.getMenu().add(0, 2, 2, R.string.send_mode_2);
        menu.getMenu().add(0, 3, 3, R.string.send_mode_3);
        menu.setOnMenuItemClickListener(new ChatMenuItemClickListener(this));
        menu.show();
        return true;
    }
}
