/*
 * Applies a choice from a single-choice dialog to a club's message setting. The picked label and
 * its matching colour are shown on the club screen, the index is saved as a user preference, and
 * then the dialog closes.
 */
package app.club.dialogs;

import android.content.DialogInterface;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;

import app.clubinfo.ui.MsgSettingClickListener;
import app.loader.ObjectHolder;

public final class ClubInfoChoiceListener implements DialogInterface.OnClickListener {
    public final ObjectHolder holder;
    public final String[] options;

    public ClubInfoChoiceListener(ObjectHolder holder, String[] options) {
        this.holder = holder;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null holder nothing is updated, but the dialog is still dismissed; which must
        // index both options and msgSettingColors.
        if (holder != null) {
            // Update the text.
            String text = options[which];
            MsgSettingClickListener v = (MsgSettingClickListener) holder.value;
            Activity_ClubInfo activity = v.club;
            activity.msgTypeText.setText(text);
            activity.msgTypeText.setTextColor(activity.msgSettingColors[which]);
            // For club 42 and choice 1, this stores the string "1" under the key
            // msg_setting_club_42.
            AppMain.instance.prefs.putUserValue("msg_setting_club_" + activity.clubId, "" + which);
        }
        dialog.dismiss();
    }
}
