package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_About;

/**
 * Close (back) button listener for the About settings page: finishes the host activity.
 */
public final class AboutCloseListener implements View.OnClickListener {

    /** About activity to close. */
    public final Activity_About activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public AboutCloseListener(final Activity_About activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
