package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Profile;

/**
 * Close (back) button listener for the Profile settings page: finishes the host activity.
 */
public final class ProfileCloseListener implements View.OnClickListener {

    /** Profile activity to close. */
    public final Activity_Profile activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public ProfileCloseListener(final Activity_Profile activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
