/*
 * Cleans up after the message status popup closes. It reads the popup held by the chat activity
 * and, if the popup has a receiver, unregisters it from the local broadcast manager before
 * clearing the chat's reference.
 */
package app.chat.popup;

import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmefen.garmefen.Activity_Chat;

/**
 * When the message status popup closes, unregisters its status receiver and forgets the popup.
 */
public final class StatusPopupDismissListener implements PopupWindow.OnDismissListener {
    public final Activity_Chat chat;

    public StatusPopupDismissListener(Activity_Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onDismiss() {
        MessageStatusPopup popup = chat.messageStatusPopup;
        // With no popup recorded there is nothing to unregister, so this returns early.
        if (popup == null) {
            return;
        }
        if (popup.receiver != null) {
            LocalBroadcastManager.getInstance(chat).unregisterReceiver(popup.receiver);
        }
        // The reference is cleared last, so the receiver is read from the popup that is still
        // held.
        chat.messageStatusPopup = null;
    }
}
