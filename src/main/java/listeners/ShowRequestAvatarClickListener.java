/*
 * Tapping the attached view opens the avatar of the peer whose friend request the screen shows;
 * requestData is read on each tap, so it must be set before any click.
 */
package listeners;

import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.friend.Activity_Friend_ShowRequest;

/**
 * Opens the requesting user's avatar full screen.
 */
public final class ShowRequestAvatarClickListener implements View.OnClickListener {
    public final Activity_Friend_ShowRequest activity;

    public ShowRequestAvatarClickListener(Activity_Friend_ShowRequest activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppMain.openAvatarView(activity, activity.requestData.peerId, 0L);
    }
}
