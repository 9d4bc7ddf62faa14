/*
 * Shows a single-choice dialog of message settings for this club. The preselected row is the int
 * stored under msg_setting_club_ plus the club id, and labels and colours come from the activity's
 * arrays through ColoredArrayAdapter. A pick goes to ClubInfoChoiceListener, which wraps
 * ObjectHolder mode 8 together with the same labels.
 */
package app.clubinfo.ui;

import android.view.View;
import android.widget.TextView;

import app.loader.ObjectHolder;
import app.measurement.AppHelper;
import app.club.dialogs.ClubInfoChoiceListener;
import app.club.dialogs.ColoredArrayAdapter;
import transition.ConfigStore;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class MsgSettingClickListener implements View.OnClickListener {
    public final Activity_ClubInfo club;

    public MsgSettingClickListener(Activity_ClubInfo club) {
        this.club = club;
    }

    @Override
    public void onClick(View v) {
        ConfigStore p = AppMain.instance.prefs;
        Activity_ClubInfo a = club;
        StringBuilder sb = new StringBuilder();
        sb.append("msg_setting_club_");
        sb.append(a.clubId);
        int cur = p.parseStoredInt(sb.toString());
        AppHelper.getInstance();
        ColoredArrayAdapter adapter = new ColoredArrayAdapter(a, a.msgSettingLabels, a.msgSettingColors);
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(a);
        TextView titleView = new TextView(a);
        titleView.setText("消息设置");
        titleView.setPadding(20, 30, 20, 30);
        // Gravity 17 centres the title, and typeface style 1 makes it bold.
        titleView.setGravity(17);
        titleView.setTextSize(18.0f);
        titleView.setTypeface(null, 1);
        dialog.setCustomTitle(titleView);
        ClubInfoChoiceListener listener = new ClubInfoChoiceListener(new ObjectHolder(this, 8), a.msgSettingLabels);
        dialog.setSingleChoiceItems(adapter, cur, listener);
        // Only a cancel button is added; a pick is handled by the choice listener alone.
        dialog.setNegativeButton(a.getString(R.string.common_cancel), null);
        dialog.show();
    }
}
