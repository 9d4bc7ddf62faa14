/*
 * Serves two events for one club. As a switch listener it forwards the ban-speak setting, and as
 * an input callback it applies a confirmed new club name. Both paths record the change in the
 * recent store with postDelayedAction and send it through SyncManager.sendMemberEdit with the
 * matching EditType code.
 */
package app.clubinfo.ui;

import android.content.Intent;

import app.chat.SyncManager;
import app.chat.protocol.EditType;
import app.ui2.SwitchStateListener;
import app.chat.model.ChatRoom;
import app.input.InputCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.widget.SwitchButton;

public final class BanSpeakSwitchListener implements SwitchStateListener, InputCallback {
    public final Activity_ClubInfo club;

    public BanSpeakSwitchListener(Activity_ClubInfo club) {
        this.club = club;
    }

    @Override
    public void onStateChanged(SwitchButton switchButton, boolean checked) {
        Activity_ClubInfo a = club;
        // The flag goes to the recent store as "1" or "0" text, but to SyncManager as the boolean
        // itself.
        AppMain.instance.recentStore.postDelayedAction(1, EditType.EET_Group_Ban_Speak.code,
                a.clubId, checked ? "1" : "0");
        SyncManager.sendMemberEdit(checked, EditType.EET_Group_Ban_Speak.code, a.clubId);
    }

    @Override
    public void onInput(String text, boolean confirmed) {
        // A cancelled dialog changes nothing.
        if (!confirmed) return;
        Activity_ClubInfo a = club;
        long clubId = a.clubId;
        // Club ids of zero or below are rejected before any lookup.
        if (clubId <= 0) return;
        ChatRoom room = AppMain.instance.chatStore.findRoom(clubId);
        // Skipping an unchanged name means no edit is queued or sent. The current title may be
        // null; text, the dialog's trimmed field, never is.
        if (room == null || text.equals(room.title)) return;
        // The name is applied locally first: room title, both name views, then the queued edit,
        // the server edit, the club database row and the broadcast.
        room.title = text;
        a.clubNameText.setText(text);
        a.nameEditText.setText(text);
        ChatRoom r2 = AppMain.instance.chatStore.findRoom(a.clubId);
        if (r2 != null) r2.title = text;
        AppMain.instance.recentStore.postDelayedAction(1, EditType.EET_Group_Name.code, a.clubId,
                text);
        SyncManager.sendMemberEdit(text, EditType.EET_Group_Name.code, a.clubId);
        AppMain.instance.clubDb.updateField(a.clubId, "name", text);
        // Local broadcast so receivers of this action can rebuild the recent list with the new
        // name.
        Intent i = new Intent("com.garmefen.RECENT_LIST_NEED_UPDATE");
        LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(i);
    }
}
