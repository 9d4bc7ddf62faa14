/*
 * Runs the server test screen against the driver's server. A passing check stores the kernel host
 * and the kernel and data ports taken from the reply. An unreachable port leaves the login item
 * red. Each test has its own AppDriver from setUp, stopped in tearDown.
 */
package com.garmefen.garmefen.activate;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server test: login, kernel and data checks, each shown, the addresses from the reply stored. */
@RunWith(RobolectricTestRunner.class)
public class Activity_TestServerTest {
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
    public void checksPassAndStoreKernelAndDataServers() throws Exception {
        // After testServer runs the flow, the stored kernel host and kernel and data ports must
        // match the server's own.
        AppDriver.testServer(driver.enterServer(driver.launch()));
        assertEquals("127.0.0.1", AppMain.instance.serverConfig.kernelServer);
        assertEquals(driver.server.getKernelPort(), AppMain.instance.serverConfig.kernelPort);
        assertEquals(driver.server.getDataPort(), AppMain.instance.serverConfig.dataPort);
    }

    @Test
    public void unreachableServerIsShownFailed() throws Exception {
        Activity_InputServer screen = driver.enterServer(driver.launch());
        // Port 1 is expected to have no listener, so the login check fails.
        screen.edtAddress.setText("127.0.0.1:1");
        screen.btnTest.performClick();
        Activity_TestServer test = (Activity_TestServer) AppDriver.next(screen);
        // The login spinner goes away once the check ends either way; only then is the item colour
        // final.
        AppDriver.idleUntil(() -> test.progressLogin.getVisibility() == View.GONE, 10000);
        assertEquals(Color.RED, test.tvItemLogin.getCurrentTextColor());
    }
}
