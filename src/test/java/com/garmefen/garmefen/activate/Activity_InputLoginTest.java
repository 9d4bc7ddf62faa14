/*
 * Tests the login screen against the test server through an AppDriver, which each test creates in
 * setUp and stops in tearDown. A successful login is checked on the app's shared state in AppMain,
 * while refusals are checked by waiting for the app's AlertDialog and comparing its message with
 * the string resource the screen should show. The history test depends on order: a failed login
 * first records the account, and only then is a new login screen built to pick it from the
 * dropdown.
 */
package com.garmefen.garmefen.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import app.dialog2.AlertDialog;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Login with account and password, its refusals, and the history of accounts. */
@RunWith(RobolectricTestRunner.class)
public class Activity_InputLoginTest {
    /**
     * A new driver for each test, stopped in tearDown, which JUnit runs even when the test fails.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * Casts the latest dialog to the app's AlertDialog, so callers first wait until that is the
     * dialog shown.
     */
    private static String shownMessage() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).message;
    }

    @Test
    public void loginOpensMainWithKernelSession() throws Exception {
        Activity_Main main = driver.login("alice", "alice123");
        assertNotNull(main);
        assertTrue(main.getIntent().getBooleanExtra("fromActivate", false));
        // The test expects the server to give alice uid 10001.
        assertEquals(10001, AppMain.instance.currentUid);
        assertTrue(AppMain.instance.networkMonitor.authenticated);
        assertNotNull(AppMain.instance.prefs.userConfigFile);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity_InputLogin login = driver.loginScreen();
        AppDriver.typeLogin(login, "alice", "wrong-password");
        // The refusal comes back asynchronously, so the test waits up to 10000 ms for the dialog
        // before reading it.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertEquals(login.getString(R.string.login_error_wrops), shownMessage());
        // A refused login must start no activity and leave currentUid at 0.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, AppMain.instance.currentUid);
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        Activity_InputLogin login = driver.launch();
        Activity_InputServer screen = driver.enterServer(login);
        // Port 1 on loopback is used as an address nothing answers on, so the connection fails.
        screen.edtAddress.setText("127.0.0.1:1");
        screen.saveServerAddress();
        screen.finish();
        AppDriver.typeLogin(login, "alice", "alice123");
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertEquals(login.getString(R.string.login_error_faild), shownMessage());
    }

    @Test
    public void historyAccountLogsInWithSavedPassword() throws Exception {
        // The account goes in the history when login is pressed, here while no server answers.
        Activity_InputLogin first = driver.launch();
        Activity_InputServer closed = driver.enterServer(first);
        closed.edtAddress.setText("127.0.0.1:1");
        closed.saveServerAddress();
        AppDriver.typeLogin(first, "alice", "alice123");
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        // The server screen is opened again and passed to AppDriver.testServer so that the second
        // login can reach the test server instead of port 1.
        Activity_InputServer screen = driver.enterServer(first);
        AppDriver.testServer(screen);

        // A freshly built login screen loads the saved history, which is why the dropdown button
        // is visible.
        Activity_InputLogin login = Robolectric.buildActivity(Activity_InputLogin.class).setup().get();
        assertEquals(View.VISIBLE, login.accountDropdownButton.getVisibility());
        login.accountDropdownButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the first item, expecting alice to be first in
        // the history.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("alice", login.account_edit.getText().toString());
        // The field shows only the mask, yet the login below must succeed with the saved password.
        assertEquals(login.passwordMask, login.pswd_edit.getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        driver.awaitMain(login);
    }
}
