/*
 * Turns a click on the settings tab into navigation. Kind 2 opens the current user's avatar
 * through AppMain.openAvatarView, and every other kind starts one settings activity. The
 * fragment's activity is looked up on each click rather than kept.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.setting.Activity_About;
import com.garmefen.garmefen.setting.Activity_Language;
import com.garmefen.garmefen.setting.Activity_Notify;
import com.garmefen.garmefen.setting.Activity_Option;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.setting.Activity_Sticker;
import com.garmefen.garmefen.setting.Activity_Theme;

/**
 * Clicks on the settings tab: 0 and 1 the profile card, 2 the avatar, 3 notify, 4 theme,
 * 5 language, 6 option, 7 sticker, 8 about.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final SettingFragment fragment;
    public final int kind;

    public SettingClickListener(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached, and the click is then dropped
        // instead of starting an activity with no context.
        if (activity == null) {
            return;
        }
        Class target;
        switch (kind) {
            case 2:
                AppMain.openAvatarView(activity, AppMain.instance.currentUid, 0);
                return;
            case 3: target = Activity_Notify.class; break;
            case 4: target = Activity_Theme.class; break;
            case 5: target = Activity_Language.class; break;
            case 6: target = Activity_Option.class; break;
            case 7: target = Activity_Sticker.class; break;
            case 8: target = Activity_About.class; break;
            // The default branch covers 0 and 1, and also any kind not listed, so all of these
            // open Activity_Profile.
            default: target = Activity_Profile.class; break;
        }
        activity.startActivity(new Intent(activity, target));
    }
}
