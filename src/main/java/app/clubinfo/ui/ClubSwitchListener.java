/*
 * Reacts to one of three club switches, chosen by the type given at construction. Type 0 only
 * stores the betop_club_ flag for this club in local prefs. Any other type queues the change in
 * the recent store and sends it with SyncManager.sendMemberEdit.
 */
package app.clubinfo.ui;

import app.chat.SyncManager;
import app.chat.protocol.EditType;
import app.ui2.SwitchStateListener;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.widget.SwitchButton;

public final class ClubSwitchListener implements SwitchStateListener {
    public final int type;
    public final Activity_ClubInfo club;

    public ClubSwitchListener(Activity_ClubInfo club, int i) {
        this.type = i;
        this.club = club;
    }

    @Override
    public final void onStateChanged(SwitchButton switchButton, boolean checked) {
        int i = type;
        if (i == 0) {
            AppMain.instance.prefs.putBoolean("betop_club_" + club.clubId, checked);
            return;
        }
        // Any type other than 0 or 2 sends the ban-friend code.
        Activity_ClubInfo a = club;
        // Type 2 is the hide-member switch, type 1 the ban-friend switch.
        int code = i == 2 ? EditType.EET_Group_Hide_Member.code : EditType.EET_Group_Ban_Friend.code;
        AppMain.instance.recentStore.postDelayedAction(1, code,
                a.clubId, checked ? "1" : "0");
        SyncManager.sendMemberEdit(checked, code, a.clubId);
    }
}
