package app.settings.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garmefen.garmefen.setting.Activity_About;

/**
 * Opens one of the legal pages (privacy policy or terms) in the device
 * browser; selection is by {@code mode}: {@code 0} = privacy page, otherwise
 * terms page.
 */
public final class PolicyLinkListener implements View.OnClickListener {

    /**
     * 0 opens the privacy page; any other value opens the terms page.
     */
    public final int mode;

    public PolicyLinkListener(final int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
        case 0: {
            final int flag = Activity_About.TEXT_MARGIN_BOTTOM_ZERO;
            final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/privacy"));
            // Uses the clicked view's context, so this listener needs no activity reference.
            v.getContext().startActivity(browse);
            break;
        }
        default: {
            final int flag = Activity_About.TEXT_MARGIN_BOTTOM_ZERO;
            final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/terms"));
            v.getContext().startActivity(browse);
            break;
        }
        }
    }
}
