/*
 * Logs alice in through AppDriver, picks logout from the main screen's options menu, confirms the
 * dialog, and waits until networkMonitor reports the session unauthenticated. It then checks that
 * the login activity was started, that prefs holds no user config file, and that the user cache's
 * section letters are empty.
 */
package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.activate.Activity_InputLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Logout from the main screen: token deleted, caches cleared, session closed, back to login. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainLogoutTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        Activity_Main main = driver.login("alice", "alice123");
        // The fake menu item goes straight to onOptionsItemSelected, which opens the confirm
        // dialog pressed on the next line.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.id_popmenu_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the checks below run only after the session is
        // reported down.
        assertTrue(AppDriver.idleUntil(() -> !AppMain.instance.networkMonitor.authenticated, 5000));
        assertEquals(Activity_InputLogin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppMain.instance.prefs.userConfigFile);
        // holder is cast to ArrayList so that its emptiness can be tested.
        assertTrue(((java.util.ArrayList) AppMain.instance.userCache.holder).isEmpty());
    }
}
