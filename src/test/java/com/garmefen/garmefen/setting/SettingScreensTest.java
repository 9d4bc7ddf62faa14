/*
 * Logs in as alice and opens the settings tab, then drives the notify, option and online-state
 * screens. For these it checks that the switches flip, are stored in prefs, and are shown again by
 * a fresh screen. The about screen is checked for its version and for the intents started by its
 * website, terms and email items. With AppDriver started on a branding folder, the about screen is
 * also checked for the app name and logo the server serves. tap drives the switches through touch
 * events instead of performClick.
 */
package com.garmefen.garmefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.adapter.SettingFragment;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screens opened from the settings tab: notify and option switches kept in the
 * user's settings (and read as the next login reads them), the online state picked, and the
 * about screen with its version and links, and with the branding a server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    static void tap(View view) {
        // Down and up share one timestamp at point (5, 5), giving a tap with no movement inside
        // the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void switchesAreKeptPerUser() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            main.findViewById(R.id.re_profile_list).performClick();
            // Idles the main looper so the settings fragment exists after the tab switch.
            shadowOf(Looper.getMainLooper()).idle();
            SettingFragment settings = main.pagerAdapter.settingFragment;

            settings.notifyRow.performClick();
            Activity_Notify notify = (Activity_Notify) AppDriver.next(main);
            // Notifications start switched on.
            assertTrue(notify.notifySwitch.checked);
            tap(notify.notifySwitch);
            // The switch is read again while idling, for up to 3000 ms.
            assertTrue(AppDriver.idleUntil(() -> !notify.notifySwitch.checked, 3000));
            // With notifications off, the preview row is hidden.
            assertEquals(View.GONE, notify.previewRow.getVisibility());
            settings.notifyRow.performClick();
            // A fresh notify screen reads the stored value, so it opens switched off.
            assertFalse(((Activity_Notify) AppDriver.next(main)).notifySwitch.checked);

            settings.optionRow.performClick();
            Activity_Option option = (Activity_Option) AppDriver.next(main);
            // Both switches start switched on.
            assertTrue(option.speakerSwitch.checked && option.showRemarkSwitch.checked);
            tap(option.speakerSwitch);
            tap(option.showRemarkSwitch);
            option.avatarGrayscaleButton.performClick();
            assertTrue(AppDriver.idleUntil(() -> !option.speakerSwitch.checked && !option.showRemarkSwitch.checked, 3000));
            // What the next login reads back (LoginFlowRunnable), and the option screen shows.
            assertFalse(AppMain.instance.prefs.getBoolean("usespeaker", false));
            // The default here is true, so false can only come from a stored value.
            assertFalse(AppMain.instance.prefs.getBoolean("showremark", true));
            settings.optionRow.performClick();
            // A fresh option screen shows the grayscale choice kept.
            assertTrue(((Activity_Option) AppDriver.next(main)).avatarGrayscaleButton.isChecked());

            // Called directly with no view, as the state button's click handler.
            main.OnStateClick(null);
            Activity_State state = (Activity_State) AppDriver.next(main);
            state.stateList.performItemClick(null, 2, 2);
            // Position 2 in the list gives state 3.
            assertEquals(3, AppMain.instance.state);
        } finally {
            driver.stop();
        }
    }

    @Test
    public void aboutShowsVersionAndLinks() throws Exception {
        // Activity_Main is set up first, as the launcher would run before About.
        Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
        assertEquals(AppMain.instance.packageVersion, about.appVersionView.getText().toString());
        about.websiteItem.performClick();
        // Started intents come back in order, one per click.
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(about.getString(R.string.website_url_short), site.getDataString());
        about.termsItem.performClick();
        assertEquals("https://www.company.example/terms", shadowOf(about).getNextStartedActivity().getDataString());
        about.emailItem.performClick();
        // The email item starts an intent that wraps the mail intent under EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@company.example", mail.getDataString());
    }

    @Test
    public void aboutShowsTheBrandingTheServerServes() throws Exception {
        // The extra arguments give the server a branding folder to serve.
        AppDriver driver = new AppDriver(new String[] {"--branding", "stubs/server/branding"});
        try {
            driver.login("alice", "alice123");
            File last = new File(AppMain.instance.getFilesDir(), "update/branding/logo_login.png");
            // The login logo arriving is taken to mean the branding download is complete, waiting
            // up to 10000 ms.
            assertTrue(AppDriver.idleUntil(last::exists, 10000));
            Activity_About about = Robolectric.buildActivity(Activity_About.class).setup().get();
            assertEquals("Branded Chat", about.appNameView.getText().toString());
            // The logo must be the served bitmap, which is 48 pixels wide.
            assertEquals(48, ((BitmapDrawable) about.appLogoView.getDrawable()).getBitmap().getWidth());
        } finally {
            driver.stop();
        }
    }
}
