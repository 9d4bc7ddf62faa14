/*
 * Checks the server-address screen: a valid host:port run through the test flow is saved to
 * serverConfig and to the server history, while a blank address is refused on the spot. setUp
 * starts a fresh AppDriver for each test and tearDown stops it.
 */
package com.garmefen.garmefen.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The server setting: host[:port] saved for the login server, with the history of servers. */
@RunWith(RobolectricTestRunner.class)
public class Activity_InputServerTest {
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
    public void addressIsSavedAndOfferedAgain() throws Exception {
        Activity_InputServer screen = driver.enterServer(driver.launch());
        AppDriver.testServer(screen);
        assertEquals("127.0.0.1", AppMain.instance.serverConfig.loginServer);
        assertEquals(driver.server.getLoginPort(), AppMain.instance.serverConfig.loginPort);

        // A second instance built without an intent must prefill the saved address and show the
        // dropdown, since the history now has an entry.
        Activity_InputServer again = Robolectric.buildActivity(Activity_InputServer.class).setup().get();
        String address = "127.0.0.1:" + driver.server.getLoginPort();
        assertEquals(address, again.edtAddress.getText().toString());
        assertEquals(View.VISIBLE, again.btnDropdown.getVisibility());
        // The address just tested is expected at index 0 of the history.
        assertEquals(address, again.serverHistory.getServers().get(0).address);
    }

    @Test
    public void emptyAddressIsRefused() throws Exception {
        Activity_InputServer screen = driver.enterServer(driver.launch());
        // Whitespace-only input counts as empty: the field gets an error and no test activity is
        // started.
        screen.edtAddress.setText("  ");
        screen.btnTest.performClick();
        assertNotNull(screen.edtAddress.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
