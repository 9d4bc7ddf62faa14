package com.garmefen.garmefen.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Club rights: a plain member (carol in club 1001) gets no manager actions, a manager (bob) does. */
@RunWith(RobolectricTestRunner.class)
public class Activity_ClubInfoTest {
    @Test
    public void memberHasNoManagerActions() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("carol", "carol123");
            Activity_ClubInfo info = ClubTest.clubInfo(main);
            Dialog before = ShadowDialog.getLatestDialog();
            info.nameEditRow.performClick();
            assertSame(before, ShadowDialog.getLatestDialog());
            Menu menu = shadowOf(info).getOptionsMenu();
            assertFalse(menu.findItem(R.id.action_adduser).isVisible());
            assertFalse(menu.findItem(R.id.action_deluser).isVisible());
            assertTrue(menu.findItem(R.id.action_exit).isVisible());
            assertEquals(View.GONE, info.functionSwitchesCard.getVisibility());
        } finally {
            driver.stop();
        }
    }

    /** A manager (bob) gets the manager actions the server lists him for, but not dismiss. */
    @Test
    public void managerHasManagerActions() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("bob", "bob12345");
            Activity_ClubInfo info = ClubTest.clubInfo(main);
            assertEquals(View.VISIBLE, info.functionSwitchesCard.getVisibility());
            Dialog before = ShadowDialog.getLatestDialog();
            info.nameEditRow.performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            Menu menu = shadowOf(info).getOptionsMenu();
            assertTrue(menu.findItem(R.id.action_adduser).isVisible());
            assertTrue(menu.findItem(R.id.action_deluser).isVisible());
            assertFalse(menu.findItem(R.id.action_dismiss).isVisible());
        } finally {
            driver.stop();
        }
    }
}
