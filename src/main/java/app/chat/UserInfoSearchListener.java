/*
 * Click handler that makes the user-info screen show its clear-history dialog. The clicked view is
 * not used.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_UserInfo;

public final class UserInfoSearchListener implements View.OnClickListener {
    public final Activity_UserInfo activity;

    public UserInfoSearchListener(Activity_UserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int i = Activity_UserInfo.DEFAULT_FLAG;
        this.activity.showClearHistoryDialog();
    }
}
