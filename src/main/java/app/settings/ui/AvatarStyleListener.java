package app.settings.ui;

import android.widget.RadioGroup;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_Option;

/**
 * Selection listener for the avatar-style radio group on the Option settings page: maps the
 * checked RadioButton id to the avatar-style value (0 none / 1 transparent / 2 grayscale),
 * stores it in {@code AppMain.prefs} and persists it under key {@code "offlineavatarstyle"},
 * then logs the change.
 */
public final class AvatarStyleListener implements RadioGroup.OnCheckedChangeListener {

    /** Outer Option activity. */
    public final Activity_Option activity;

    public AvatarStyleListener(final Activity_Option activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // An unrecognized id, including -1 after the group is cleared, falls back to 0 (none).
        int style = 0;
        if (checkedId == R.id.rb_avatar_none) style = 0;
        else if (checkedId == R.id.rb_avatar_transparent) style = 1;
        else if (checkedId == R.id.rb_avatar_grayscale) style = 2;

        // Both the in-memory value and the stored preference are written. The stored form is
        // decimal text, for example "2" for grayscale.
        appMain().prefs.offlineAvatarStyle = style;
        appMain().prefs.putUserValue("offlineavatarstyle", "" + style);
        System.out.println("Avatar style updated, refreshing UI...");
    }

    /** @return the singleton application state. */
    private AppMain appMain() {
        return AppMain.instance;
    }
}
