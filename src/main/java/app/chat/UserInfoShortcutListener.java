/*
 * Opens the avatar view for the user-info screen's user when clicked. It passes the user id and 0
 * as the final argument.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;

public final class UserInfoShortcutListener implements View.OnClickListener {
    public final Activity_UserInfo activity;

    public UserInfoShortcutListener(Activity_UserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity_UserInfo activity = this.activity;
        long j = activity.userId;
        AppMain.openAvatarView(activity, j, 0L);
    }
}
