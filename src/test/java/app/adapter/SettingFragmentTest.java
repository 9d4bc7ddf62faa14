/*
 * Logs in as alice, opens the settings tab and checks its profile card and each option row against
 * a table. Each row's title must equal its string resource, and a click on the row must start
 * exactly the activity listed at the same index of screens.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_About;
import com.garmefen.garmefen.setting.Activity_Notify;
import com.garmefen.garmefen.setting.Activity_Option;
import com.garmefen.garmefen.setting.Activity_Sticker;
import com.garmefen.garmefen.setting.Activity_Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings tab signed in as alice: the card with her name and account, the rows
 * AppMain.userGroups names, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void eachRowShowsItsTitleAndOpensItsScreen() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            // Opens the settings tab before its fragment's view is read.
            main.findViewById(R.id.re_profile_list).performClick();
            View page = main.pagerAdapter.settingFragment.getView();
            // The card names oneself (no remark of one's own).
            assertEquals("Alice", main.pagerAdapter.settingFragment.userName.getText().toString());
            // Under it the account she logged in with.
            assertEquals("alice", main.pagerAdapter.settingFragment.userAccount.getText().toString());
            // Each entry is {row container id, title TextView id, expected title string}; screens
            // must list the activities in the same order.
            int[][] rows = {
                {R.id.rl_notify, R.id.tv_notify_title, R.string.option_notify},
                {R.id.rl_theme, R.id.tv_theme_title, R.string.option_theme},
                {R.id.rl_option, R.id.tv_option_title, R.string.option_setting},
                {R.id.rl_sticker, R.id.tv_sticker_title, R.string.option_sticker},
                {R.id.rl_about, R.id.tv_about_title, R.string.option_about},
            };
            Class<?>[] screens = {Activity_Notify.class, Activity_Theme.class, Activity_Option.class,
                Activity_Sticker.class, Activity_About.class};
            for (int i = 0; i < rows.length; i++) {
                assertEquals(main.getString(rows[i][2]), ((TextView) page.findViewById(rows[i][1])).getText().toString());
                page.findViewById(rows[i][0]).performClick();
                // getNextStartedActivity consumes the started intents in order, so each click is
                // matched to the one activity it started; a row that starts nothing yields null
                // here and the test throws.
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            driver.stop();
        }
    }
}
