package app.settings.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_About;

/**
 * Click listener for the About page.
 *
 * <p>Dispatch is selected by {@code mode}:
 * <ul>
 *   <li>{@code 0} &ndash; open the URL typed into the link field in a browser,
 *       prepending {@code https://} when the text does not start with {@code http://} or
 *       {@code https://}.</li>
 *   <li>any other value &ndash; open a mail composer through a chooser.</li>
 * </ul>
 */
public final class AboutLinkListener implements View.OnClickListener {

    /**
     * Chooses the action in onClick: 0 opens the typed link, any other value opens the mail
     * composer.
     */
    public final int mode;

    /** Owning About activity. */
    public final Activity_About activity;

    public AboutLinkListener(final Activity_About activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
        case 0: {
            String url = activity.officeWebsiteView.getText().toString().trim();
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "https://" + url;
            final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Started from the clicked view's context rather than the activity.
            v.getContext().startActivity(browse);
            break;
        }
        default: {
            final int flag = Activity_About.TEXT_MARGIN_BOTTOM_ZERO;
            final Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:contact@company.example"));
            try {
                // The chooser lets the user pick a mail app; any exception from starting it is
                // swallowed, so the tap then does nothing.
                activity.startActivity(Intent.createChooser(mailIntent, activity.getString(R.string.choose_email_app)));
            } catch (Exception e) {
                // no app can handle the chooser; ignore
            }
            break;
        }
        }
    }
}
