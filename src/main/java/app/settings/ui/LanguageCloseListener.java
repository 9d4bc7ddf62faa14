package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Language;

/**
 * Close (back) button listener for the Language settings page: finishes the host activity.
 */
public final class LanguageCloseListener implements View.OnClickListener {

    /** Language activity to close. */
    public final Activity_Language activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public LanguageCloseListener(final Activity_Language activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
