/*
 * Click handler that clears AppMain's isLoaded flag and then resets the chat activity's input
 * panels.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

public final class ChatResetClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AppMain.instance.isLoaded = false;
        AppMain.instance.chatActivity.resetInputPanels();
    }
}
