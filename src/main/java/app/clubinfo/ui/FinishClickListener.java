/*
 * Finishes the club info activity given at construction whenever the attached view is clicked;
 * nothing else happens.
 */
package app.clubinfo.ui;

import android.view.View;

import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class FinishClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public FinishClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
