package app.clubinfo.ui;

import android.view.View;

import app.chat.model.ChatRoom;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class ClubMemberListClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public ClubMemberListClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppMain ctx = AppMain.instance;
        Activity_ClubInfo a = activity;
        ChatRoom room = ctx.chatStore.findRoom(a.clubId);
        // Acts only when the room is loaded and isOwnerOrManager holds for the current user. Otherwise
        // the click does nothing.
        if (room == null || !room.isOwnerOrManager(AppMain.instance.currentUid)) return;
        AppMain.instance.loadChatList(a.clubId);
        a.openClubUsers(true);
    }
}
