/*
 * Logs in as alice, waits for the sticker list file named in the login data, and opens the sticker
 * screen from the settings tab. The single pack is checked for its title, button label and icon,
 * then installed through its button. After the install, the unpacked picture must match the
 * server's stub file, the pack name must be in orgStore, and emojiSet must hold one buffer.
 * Pressing the button again removes the pack, and the files and both stores are checked as empty
 * straight away, without waiting.
 */
package com.garmefen.garmefen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import app.settings.ui.StickerViewHolder;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker screen against the replacement server: the list named by the login data is
 * downloaded and shown, a pack is downloaded and unpacked into the user's sticker folder (and
 * handed to the emoji panel), then removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_StickerTest {

    private static StickerViewHolder row(Activity_Sticker screen) throws InterruptedException {
        // The list fills asynchronously; after up to 3000 ms the first child's tag is taken as its
        // holder.
        AppDriver.idleUntil(() -> screen.stickerList.getChildCount() > 0, 3000);
        return (StickerViewHolder) screen.stickerList.getChildAt(0).getTag();
    }

    @Test
    public void packIsListedDownloadedAndRemoved() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            // Waits until the sticker config points at the downloaded stickerlist.xml.
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.stickerConfig.fileName.endsWith("/stickerlist.xml"), 5000));
            main.findViewById(R.id.re_profile_list).performClick();
            // Idles the main looper so the settings fragment exists before its sticker row is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            main.pagerAdapter.settingFragment.stickerRow.performClick();
            Activity_Sticker screen = (Activity_Sticker) AppDriver.next(main);

            assertTrue(AppDriver.idleUntil(() -> screen.stickers.size() == 1, 5000));
            StickerViewHolder holder = row(screen);
            assertEquals("faces", holder.title.getText().toString());
            // setting_sticker1 labels a pack that is not yet installed, and setting_sticker2
            // labels an installed one.
            assertEquals(screen.getString(R.string.setting_sticker1), holder.button.getText().toString());
            // The icon loads separately, so the wait is for a bitmap to be set.
            assertTrue(AppDriver.idleUntil(() -> holder.icon.getDrawable() instanceof BitmapDrawable, 5000));

            holder.button.performClick();
            File picture = new File(AppMain.instance.userPath("sticker/faces/2.png"));
            // The pack name appearing in orgStore marks the install as finished.
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.orgStore.items.contains("faces"), 5000));
            // The stub path is relative to the working directory of the test run.
            assertEquals(new File("stubs/server/sticker/faces/2.png").length(), picture.length());
            assertEquals(1, AppMain.instance.emojiSet.buffers.size());

            // The row is read again because the list rebinds after the install.
            StickerViewHolder installed = row(screen);
            assertEquals(screen.getString(R.string.setting_sticker2), installed.button.getText().toString());
            installed.button.performClick();
            // Checked without waiting, so the removal must complete within the click.
            assertFalse(picture.exists());
            assertTrue(AppMain.instance.orgStore.items.isEmpty());
            assertTrue(AppMain.instance.emojiSet.buffers.isEmpty());
        } finally {
            driver.stop();
        }
    }
}
