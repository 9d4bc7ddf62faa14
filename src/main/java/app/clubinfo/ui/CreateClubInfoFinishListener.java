/*
 * A tap on the attached view finishes the Activity_CreateClub_Info screen passed to the
 * constructor, with no other effect.
 */
package app.clubinfo.ui;

import android.view.View;

import com.garmefen.garmefen.club.Activity_CreateClub_Info;

public final class CreateClubInfoFinishListener implements View.OnClickListener {
    public final Activity_CreateClub_Info activity;

    public CreateClubInfoFinishListener(Activity_CreateClub_Info activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
