package com.garmefen.garmefen.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update screen: reached at a login when the client is older than the version the server sent;
 * its button downloads the package from the server, then installs it, and installs a downloaded one
 * right away.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_UpdateTest {

    @Test
    public void newerServerLeadsToTheUpdateScreenWhichDownloadsAndInstalls() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.put("server_version", "12.4").toString().getBytes(StandardCharsets.UTF_8));
        AppDriver driver = new AppDriver(seedFile.getPath());
        try {
            Activity_Main main = driver.login("alice", "alice123");
            // The login/update reply names the server's version; the next kernel login (here after
            // the link drops, the device online) compares it with the app's.
            assertTrue(AppDriver.idleUntil(() -> "12.4".equals(AppMain.instance.prefs.getFromConfig("server_version", "")), 10000));
            AppDriver.online(main);
            AppMain.instance.networkMonitor.reset();
            Intent[] started = new Intent[1];
            assertTrue(AppDriver.idleUntil(() -> (started[0] = startedUpdate()) != null, 10000));

            Activity_Update update = Robolectric.buildActivity(Activity_Update.class, started[0]).setup().get();
            assertEquals(update.getString(R.string.update_title3) + " " + AppMain.instance.packageVersion,
                    ((TextView) update.findViewById(R.id.tv_version_old)).getText().toString());
            shadowOf(update).clearNextStartedActivities();
            update.updateButton.performClick();
            assertEquals(View.VISIBLE, update.progressBar.getVisibility());
            assertTrue(AppDriver.idleUntil(() -> shadowOf(update).peekNextStartedActivity() != null, 10000));
            Intent install = shadowOf(update).getNextStartedActivity();
            assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
            assertEquals("com.garmefen.garmefen.provider", install.getData().getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(100, update.progressBar.getProgress());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/updater/GarmeFen_Android.apk")),
                    Files.readAllBytes(Paths.get(AppMain.instance.updateApkPath())));
            // Downloaded: the next press installs it right away.
            update.updateButton.performClick();
            assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(update).getNextStartedActivity().getAction());
        } finally {
            driver.stop();
        }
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
