/*
 * Closes the user-info screen when its view is clicked.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_UserInfo;

public final class FinishClickListener implements View.OnClickListener {
    public final Activity_UserInfo activity;

    public FinishClickListener(Activity_UserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
