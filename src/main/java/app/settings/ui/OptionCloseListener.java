package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Option;

/**
 * Close (back) button listener for the Option settings page: finishes the host activity.
 */
public final class OptionCloseListener implements View.OnClickListener {

    /** Option activity to close. */
    public final Activity_Option activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public OptionCloseListener(final Activity_Option activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
