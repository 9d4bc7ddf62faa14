/*
 * Closes the preview activity passed to the constructor whenever the view it is attached to is
 * clicked.
 */
package app.ui2;

import android.view.View;

import com.garmefen.garmefen.widget.Activity_Preview;

public final class CloseClickListener implements View.OnClickListener {
    public final Activity_Preview activity;

    public CloseClickListener(Activity_Preview host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
