/*
 * Handles a click by asking the chat activity given at construction to show its keyboard.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

/**
 * Forwards the click to the chat activity.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final Activity_Chat chat;

    public ActionClickListener(Activity_Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        chat.showKeyboard();
    }
}
