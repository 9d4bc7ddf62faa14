/*
 * Handles a back click on the chat screen: it dismisses the emoji keyboard popup when one exists,
 * then calls the activity's back with a null argument.
 */
package app.chat;

import android.view.View;

import app.chat.popup.EmojiKeyboard;
import com.garmefen.garmefen.Activity_Chat;

/**
 * Dismisses the chat popup, if any, and goes back.
 */
public final class BackClickListener implements View.OnClickListener {

    public final Activity_Chat chat;

    public BackClickListener(Activity_Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        Activity_Chat act = chat;
        EmojiKeyboard w = act.emojiKeyboard;
        // The popup field can be null, so it is only dismissed when it is set.
        if (w != null) {
            w.dismiss();
        }
        act.back(null);
    }
}
