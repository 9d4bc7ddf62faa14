package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import app.chat.model.ChatRoom;
import app.chat.model.Member;

/**
 * Watches the chat input: with text the send button replaces the attach and audio buttons, and in
 * a group an "@" typed by the user opens the member list, whose pick MentionInsertListener inserts
 * as a mention. The "all members" entry is offered to group managers, or to everyone unless the
 * server allows it to managers only.
 */
public final class InputTextWatcher implements TextWatcher {
    public final Activity_Chat chat;
    public final int mode;

    public InputTextWatcher(Activity_Chat chat, int mode) {
        this.chat = chat;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (chat.chatType != 1 || chat.insertingMention || count != 1 || s.charAt(start) != '@') {
            return;
        }
        AppMain app = AppMain.instance;
        ChatRoom group = app.chatStore.findRoom(chat.chatId);
        if (group == null) {
            return;
        }
        ArrayList userIds = new ArrayList();
        ArrayList userNames = new ArrayList();
        if (!app.stickerConfig.flagged || group.isVisibleTo(app.currentUid)) {
            userIds.add(0L);
            userNames.add("所有人");
        }
        for (Object item : group.members) {
            Member member = (Member) item;
            if (member != null && member.id != app.currentUid) {
                userIds.add(member.id);
                userNames.add(member.getDisplayName());
            }
        }
        if (userIds.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(chat)
                .setItems((String[]) userNames.toArray(new String[0]), new MentionInsertListener(chat, start, userIds, userNames))
                .show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s.toString().isEmpty();
        chat.sendButtonArea.setVisibility(empty ? View.GONE : View.VISIBLE);
        chat.attachButton.setVisibility(empty ? View.VISIBLE : View.GONE);
        chat.audioButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
