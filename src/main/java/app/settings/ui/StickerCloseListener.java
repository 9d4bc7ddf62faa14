package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Sticker;

/**
 * Close (back) button listener for the Sticker settings page: finishes the host activity.
 */
public final class StickerCloseListener implements View.OnClickListener {

    /** Sticker activity to close. */
    public final Activity_Sticker activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public StickerCloseListener(final Activity_Sticker activity) {
        this.activity = activity;
    }

    /**
     * Only finishes the page; nothing is saved on this path.
     */
    @Override
    public void onClick(final View v) { activity.finish(); }
}
