package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

/**
 * Focus on the chat input switches the input area to keyboard mode.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final Activity_Chat chat;
    public final int mode;

    public InputFocusListener(Activity_Chat chat, int mode) {
        this.chat = chat;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            chat.showKeyboard();
        }
    }
}
