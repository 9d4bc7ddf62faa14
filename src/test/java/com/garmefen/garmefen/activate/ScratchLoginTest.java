package com.garmefen.garmefen.activate;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchLoginTest {
    @Test
    public void login() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            System.out.println("MAIN " + driver.login("alice", "alice123"));
            System.out.println("UID " + AppMain.instance.currentUid);
        } finally {
            driver.stop();
        }
    }
}
