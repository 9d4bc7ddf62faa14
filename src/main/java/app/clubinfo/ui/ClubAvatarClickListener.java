/*
 * A tap hands this activity, 0 as the first id and the club id as the second to
 * AppMain.openAvatarView.
 */
package app.clubinfo.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class ClubAvatarClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public ClubAvatarClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity_ClubInfo a = activity;
        long uid = a.clubId;
        AppMain.openAvatarView(a, 0L, uid);
    }
}
