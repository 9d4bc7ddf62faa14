package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.setting.Activity_Notify;

/**
 * Close (back) button listener for the notification preview page: stores
 * {@code false} under the {@code "notifypreview"} preference and finishes the host activity.
 */
public final class NotifyPreviewCloseListener implements View.OnClickListener {

    /** Notify activity to close. */
    public final Activity_Notify activity;

    /**
     * Holds the page this listener finishes; it is fixed at construction.
     */
    public NotifyPreviewCloseListener(final Activity_Notify activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The flag is cleared before finishing, so leaving through this button always turns the
        // preview off.
        appMain().prefs.putBoolean("notifypreview", false);
        activity.finish();
    }

    /** @return the singleton application state. */
    private AppMain appMain() {
        return AppMain.instance;
    }
}
