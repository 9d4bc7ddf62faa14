package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Theme;

/**
 * Close (back) button listener for the Theme settings page: finishes the host activity.
 */
public final class ThemeCloseListener implements View.OnClickListener {

    /** Theme activity to close. */
    public final Activity_Theme activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public ThemeCloseListener(final Activity_Theme activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
