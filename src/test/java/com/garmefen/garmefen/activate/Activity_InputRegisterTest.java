/*
 * Drives the registration screen under Robolectric against the server that AppDriver starts,
 * reaching Activity_InputRegister from the login screen's register button. The success path waits
 * for node 2 in the group cache, picks Sales in Activity_InputDept, submits the account and then
 * logs in with it on the same login screen. The other test copies the seed with registration
 * switched off and checks the dialog left as the screen closes. Each test creates its own driver,
 * which tearDown stops.
 */
package com.garmefen.garmefen.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.dialog2.AlertDialog;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Registration: departments from register/init chosen in Activity_InputDept, then register/new. */
@RunWith(RobolectricTestRunner.class)
public class Activity_InputRegisterTest {
    private AppDriver driver;

    @After
    public void tearDown() throws Exception {
        driver.stop();
    }

    /**
     * A click only records an intent under Robolectric, so the register activity is built from
     * that recorded intent, with whatever extras the login screen put on it, and setup takes it to
     * resumed.
     */
    private ActivityController<Activity_InputRegister> openRegister(Activity_InputLogin login) {
        login.findViewById(R.id.login_register).performClick();
        return Robolectric.buildActivity(Activity_InputRegister.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void newAccountRegistersInADepartmentAndLogsIn() throws Exception {
        driver = new AppDriver();
        Activity_InputLogin login = driver.loginScreen();
        ActivityController<Activity_InputRegister> controller = openRegister(login);
        Activity_InputRegister register = controller.get();
        // Waits until the group cache holds node 2, the id the Sales pick is expected to yield
        // below, before opening the department picker.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.groupCache.findNode(2) != null, 10000));

        register.btnDept.performClick();
        Activity_InputDept dept = (Activity_InputDept) AppDriver.next(register);
        // Sales is found by name, not position; if no row matches, sales stays -1.
        int sales = -1;
        for (int i = 0; i < dept.deptList.size(); i++) {
            if ("Sales".equals(((app.chat.model.ChatState) dept.deptList.get(i)).conversation.name)) {
                sales = i;
            }
        }
        dept.listView.performItemClick(null, sales, sales);
        dept.onOptionsItemSelected(new RoboMenuItem(R.id.nextMenuItem));
        assertTrue(dept.isFinishing());
        // Cycles the register screen through pause and resume, as returning from the finished
        // picker would, before selectedDeptId is read.
        controller.pause().resume();
        assertEquals(2, register.selectedDeptId);

        register.edtAccount.setText("dave");
        register.edtName.setText("Dave");
        register.edtPswd.setText("dave1234");
        register.onOptionsItemSelected(new RoboMenuItem(R.id.nextMenuItem));
        assertTrue(AppDriver.idleUntil(register::isFinishing, 10000));
        // A finished registration leaves the account name in config under register_account.
        assertEquals("dave", AppMain.instance.prefs.getFromConfig("register_account", ""));

        // The original login screen is still alive beneath, so the new credentials are typed
        // there.
        AppDriver.typeLogin(login, "dave", "dave1234");
        driver.awaitMain(login);
    }

    @Test
    public void closedRegistrationLeavesTheScreen() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        // Only the text "register": true is switched in the copy, so the server starts with
        // everything else from stubs/server/seed.json.
        Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.json"))
                .replace("\"register\": true", "\"register\": false"));
        driver = new AppDriver(seed.toString());
        Activity_InputRegister register = openRegister(driver.loginScreen()).get();
        assertTrue(AppDriver.idleUntil(register::isFinishing, 10000));
        // The last dialog shown must carry the text of the msgbox27 string resource.
        assertEquals(register.getString(R.string.msgbox27), ((AlertDialog) ShadowDialog.getLatestDialog()).message);
    }
}
