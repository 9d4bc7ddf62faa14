/*
 * Tapping the attached view opens the avatar of the user shown on the found-friend screen, reading
 * that screen's userId at tap time rather than at construction.
 */
package listeners;

import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.friend.Activity_Friend_Found;

/**
 * Opens the found user's avatar full screen.
 */
public final class FoundAvatarClickListener implements View.OnClickListener {
    public final Activity_Friend_Found activity;

    public FoundAvatarClickListener(Activity_Friend_Found activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppMain.openAvatarView(activity, activity.userId, 0L);
    }
}
