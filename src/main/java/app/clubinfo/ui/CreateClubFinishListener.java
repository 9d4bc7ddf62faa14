/*
 * Closes the create-club activity when the attached view is tapped; it holds nothing but that
 * activity reference.
 */
package app.clubinfo.ui;

import android.view.View;

import com.garmefen.garmefen.club.Activity_CreateClub;

public final class CreateClubFinishListener implements View.OnClickListener {
    public final Activity_CreateClub activity;

    public CreateClubFinishListener(Activity_CreateClub activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
