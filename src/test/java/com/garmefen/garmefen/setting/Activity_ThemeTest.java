package com.garmefen.garmefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.chat.model.Theme;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import theme.ThemeManager;

/**
 * The theme list: row 0 is the dark theme, row 1 the light one; the pick repaints the screen,
 * colours the screens opened after it, and is read again by the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ThemeTest {

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pickedThemeIsAppliedAndKept() {
        // The launcher makes the theme manager, as on a device.
        Robolectric.buildActivity(Activity_Main.class).setup();
        Theme dark = (Theme) AppMain.instance.themeList.buffers.get(0);
        Theme light = (Theme) AppMain.instance.themeList.buffers.get(1);
        Activity_Theme screen = Robolectric.buildActivity(Activity_Theme.class).setup().get();
        assertEquals(light.footerColor, background(screen.rootLayout));

        screen.themeList.performItemClick(null, 0, 0);
        assertTrue(ThemeManager.getInstance().isDarkTheme());
        assertEquals(dark.footerColor, background(screen.rootLayout));
        Activity_Notify notify = Robolectric.buildActivity(Activity_Notify.class).setup().get();
        assertEquals(dark.backgroundColor, background(notify.rootLayout));
        new ThemeManager(0);
        assertTrue(ThemeManager.getInstance().isDarkTheme());

        screen.themeList.performItemClick(null, 1, 1);
        assertFalse(ThemeManager.getInstance().isDarkTheme());
        assertEquals(light.footerColor, background(screen.rootLayout));
    }
}
