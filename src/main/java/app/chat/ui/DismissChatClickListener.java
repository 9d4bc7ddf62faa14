/*
 * Same action as ChatResetClickListener: clears isLoaded on the app instance and resets the chat
 * input panels.
 */
package app.chat.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;

public final class DismissChatClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AppMain.instance.isLoaded = false;
        AppMain.instance.chatActivity.resetInputPanels();
    }
}
