/*
 * Closes the club users screen when the attached view is tapped, by calling finish on the activity
 * given at construction.
 */
package app.clubinfo.ui;

import android.view.View;

import com.garmefen.garmefen.club.Activity_ClubUsers;

public final class ClubUsersFinishListener implements View.OnClickListener {
    public final Activity_ClubUsers activity;

    public ClubUsersFinishListener(Activity_ClubUsers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
