package com.garmefen.garmefen.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.activate.Activity_InputServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update screen: reached after a login when the client is older than the server version the
 * app keeps; its button installs a downloaded package, else clears the flag and shows progress.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_UpdateTest {

    @Test
    public void olderClientIsSentToTheUpdateScreenAfterLogin() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            AppMain.instance.prefs.putConfigValue("server_version", "12.4");
            Activity_InputLogin login = driver.launch();
            Activity_InputServer screen = driver.enterServer(login);
            AppDriver.testServer(screen).finish();
            screen.finish();
            shadowOf(Looper.getMainLooper()).idle();
            AppDriver.typeLogin(login, "alice", "alice123");
            Intent[] started = new Intent[1];
            assertTrue(AppDriver.idleUntil(() -> (started[0] = startedUpdate()) != null, 10000));

            Activity_Update update = Robolectric.buildActivity(Activity_Update.class, started[0]).setup().get();
            assertEquals(update.getString(R.string.update_title3) + " " + AppMain.instance.packageVersion,
                    ((TextView) update.findViewById(R.id.tv_version_old)).getText().toString());
        } finally {
            driver.stop();
        }
    }

    @Test
    public void downloadedPackageIsInstalledOtherwiseProgressIsShown() throws Exception {
        File apk = new File(AppMain.instance.updateApkPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        AppMain.instance.prefs.putConfigValue("downloadapk", "1");
        Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Update update = Robolectric.buildActivity(Activity_Update.class).setup().get();
        shadowOf(update).clearNextStartedActivities();

        update.updateButton.performClick();
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("com.garmefen.garmefen.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        apk.delete();
        update.updateButton.performClick();
        assertNull(shadowOf(update).getNextStartedActivity());
        assertEquals("0", AppMain.instance.prefs.getFromConfig("downloadapk", ""));
        assertEquals(View.GONE, update.updateButton.getVisibility());
        assertEquals(View.VISIBLE, update.progressBar.getVisibility());
    }

    /** The start of the update screen among the activities started so far, or null. */
    private static Intent startedUpdate() {
        for (Intent next; (next = shadowOf(AppMain.instance).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && Activity_Update.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
