package app.clubinfo.ui;

import app.chat.SyncManager;
import app.chat.model.ChatRoom;
import app.chat.protocol.EditType;
import app.input.InputCallback;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;

/**
 * Text dialogs of the club info screen: kind 10 the announcement, kind 12 the club's remark name.
 * A confirmed text is shown, queued and sent as a group edit.
 */
public final class ClubTextCallback implements InputCallback {
    public final Activity_ClubInfo club;
    public final int kind;

    public ClubTextCallback(Activity_ClubInfo club, int kind) {
        this.club = club;
        this.kind = kind;
    }

    @Override
    public void onInput(String text, boolean confirmed) {
        if (!confirmed || club.clubId <= 0) return;
        int code;
        if (kind == 10) {
            code = EditType.EET_Group_Public.code;
            ChatRoom room = AppMain.instance.chatStore.findRoom(club.clubId);
            if (room != null) room.subtitle = text;
            club.publicText.setText(text);
        } else {
            code = EditType.EET_Group_Remark.code;
            club.remarkText.setText(text);
        }
        AppMain.instance.recentStore.postDelayedAction(1, code, club.clubId, text);
        SyncManager.sendMemberEdit(text, code, club.clubId);
    }
}
