/*
 * Keeps the club info screen in step with broadcasts, using the mode fixed at construction. The
 * full-reload path sets every shown field and switch state. It then attaches fresh listeners to
 * the switches and the message-setting row, and finally refreshes the function switches and the
 * options menu.
 */
package app.clubinfo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.loader.ObjectHolder;

import com.garmefen.garmefen.club.Activity_ClubInfo;

/**
 * mode 0 shifts the shown member count by a delta. Any other mode reloads every field from a
 * broadcast for this club and rebinds the switch listeners.
 */
public final class ClubInfoReceiver extends BroadcastReceiver {
    public final int mode;
    public final Activity_ClubInfo club;

    public ClubInfoReceiver(Activity_ClubInfo club, int i) {
        this.mode = i;
        this.club = club;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = mode;
        if (i == 0) {
            // The add extra sets the direction: true adds count and false subtracts it. With
            // neither extra present the count is unchanged, since 0 is subtracted.
            boolean xor = intent.getBooleanExtra("add", false);
            int add = intent.getIntExtra("count", 0);
            Activity_ClubInfo a = club;
            String cur = a.memberCountText.getText().toString();
            // Text that does not parse as an int, such as an empty view, counts as 0.
            int old = 0;
            try {
                old = Integer.parseInt(cur);
            } catch (NumberFormatException e) {
            }
            int newCount = xor ? old + add : old - add;
            // Clamped at zero: a shown 3 with add false and count 5 gives -2, which is displayed
            // as 0.
            if (newCount < 0) newCount = 0;
            a.memberCountText.setText(String.valueOf(newCount));
        } else {
            long gid = intent.getLongExtra("gid", 0);
            // Info for another club leaves this screen as it is.
            if (gid != club.clubId) {
                return;
            }
            String gname = intent.getStringExtra("group_name");
            String gshow = intent.getStringExtra("group_show");
            String gremark = intent.getStringExtra("group_remark");
            // Missing extras fall back to null text, a count of 0 and unchecked switches, and
            // these still overwrite the screen.
            int cnt = intent.getIntExtra("member_count", 0);
            String myname = intent.getStringExtra("my_nickname");
            boolean banspeak = intent.getBooleanExtra("ban_speak", false);
            boolean hidemem = intent.getBooleanExtra("hide_member", false);
            boolean banfriend = intent.getBooleanExtra("ban_friend", false);
            Activity_ClubInfo a = club;
            a.clubNameText.setText(gname);
            a.nameEditText.setText(gname);
            a.publicText.setText(gshow);
            a.remarkText.setText(gremark);
            a.myNameText.setText(myname);
            a.showOwnerName(myname);
            a.banSpeakSwitch.setChecked(banspeak);
            a.hideMemberSwitch.setChecked(hidemem);
            a.banFriendSwitch.setChecked(banfriend);
            a.memberCountText.setText(String.valueOf(cnt));
            // ClubSwitchListener type 0 stores the betop_club_ preference, types 2 and 1 send
            // hide-member and ban-friend edits, and BanSpeakSwitchListener sends ban-speak edits.
            a.betopSwitch.setOnCheckedChangeListener(new ClubSwitchListener(a, 0));
            a.silentSwitch.setOnCheckedChangeListener(new ObjectHolder(a, 7));
            a.banSpeakSwitch.setOnCheckedChangeListener(new BanSpeakSwitchListener(a));
            a.hideMemberSwitch.setOnCheckedChangeListener(new ClubSwitchListener(a, 2));
            a.banFriendSwitch.setOnCheckedChangeListener(new ClubSwitchListener(a, 1));
            a.msgSettingRow.setOnClickListener(new MsgSettingClickListener(a));
            a.refreshFunctionSwitches();
            a.invalidateOptionsMenu();
        }
    }
}
