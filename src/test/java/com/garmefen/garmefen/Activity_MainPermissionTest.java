package com.garmefen.garmefen;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permissions of the login/update reply honoured on the main screen: carol, whose 17th
 * function permission the server's seed refuses, may not create a club.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainPermissionTest {

    @Test
    public void aUserWithoutPermission17IsRefusedCreatingAClub() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("carol", "carol123");
            assertTrue(AppDriver.idleUntil(() -> !AppMain.instance.messageStore.hasPermission(17), 5000));
            shadowOf(main).clickMenuItem(R.id.id_popmenu_newclub);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNull(shadowOf(AppMain.instance).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            driver.stop();
        }
    }
}
