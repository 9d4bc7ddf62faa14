/*
 * Opens the club rename dialog only when the room is loaded and isVisibleTo holds for the current
 * user; otherwise the tap does nothing. The dialog starts from the name edit field's text.
 * BanSpeakSwitchListener, acting as the input callback, applies a confirmed name.
 */
package app.clubinfo.ui;

import android.view.View;

import app.chat.model.ChatRoom;
import app.measurement.AppHelper;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class GroupNameClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public GroupNameClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppMain ctx = AppMain.instance;
        Activity_ClubInfo a = activity;
        ChatRoom room = ctx.chatStore.findRoom(a.clubId);
        if (room == null || !room.isVisibleTo(AppMain.instance.currentUid)) return;
        String currentName = String.valueOf(a.nameEditText.getText());
        AppHelper.getInstance();
        AppHelper.showRenameDialog(a, "修改群名称", "请输入新名字", currentName,
                new BanSpeakSwitchListener(a));
    }
}
