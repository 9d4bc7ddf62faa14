package app.settings.ui;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_State;

/**
 * Close button listener for the user-state selection page: finishes the host
 * {@link Activity_State}.
 */
public final class StateCloseListener implements View.OnClickListener {

    /** Owning state-selection activity. */
    public final Activity_State activity;

    /** @param activity the {@link Activity_State} to finish on close */
    public StateCloseListener(final Activity_State activity) {
        // Holds the page this listener finishes; it is fixed at construction.
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Only finishes the page; no state is chosen on this path.
        activity.finish();
    }
}
