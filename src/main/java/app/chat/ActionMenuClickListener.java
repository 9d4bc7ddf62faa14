package app.chat;

import android.view.View;

import app.chat.model.ChatMessage;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;
import storage.DataDb;

/**
 * Removes a message from the list, updates the stored conversation of the
 * selected message, refreshes the main activity and hides the menu dialog.
 */
public final class ActionMenuClickListener implements View.OnClickListener {

    public final Activity_Chat chat;
    public final ChatMessage message;

    public ActionMenuClickListener(Activity_Chat chat, ChatMessage message) {
        this.chat = chat;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ChatMessage target = message;
        Activity_Chat mpChat = chat;
        // The list entry removed and the stored update below are both this listener's message.
        mpChat.adapter.removeMessage(target.localId);
        mpChat.adapter.notifyDataSetChanged();
        DataDb dataDb = AppMain.instance.dataDb;
        ChatMessage selected = target;
        long mid = selected.localId;
        // isGroup is true only when groupId is above 0.
        boolean isGroup = selected.groupId > 0L;
        String emptySubject = "";
        int quoteFlag = 256;
        dataDb.updateConversation(mid, isGroup, emptySubject, quoteFlag);
        // mainActivity is dereferenced without a check, so it must exist when this runs.
        AppMain.instance.mainActivity.refreshRecentList();
        mpChat.recordingDialog.hide();
    }

}
