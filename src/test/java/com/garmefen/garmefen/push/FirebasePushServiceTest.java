/*
 * Checks FirebasePushService under Robolectric against the app singleton AppMain.instance and, for
 * tokens, a replacement ChatServer run by AppDriver. A message with notification keys must post a
 * notification whose pending intent targets Activity_Main with FLAG_ACTIVITY_CLEAR_TOP, and a
 * data-only message must post none. Tokens go through storeDeviceToken, which keeps them in prefs
 * under a per-user key when logged in and a plain key otherwise, and sends them to the server only
 * when they change. The server's copy is read and cleared by reflection into its account store, so
 * the test can see whether a send happened.
 */
package com.garmefen.garmefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;

import com.google.firebase.messaging.RemoteMessage;

import chatserver.ChatServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The push service: a notification message shows a notification that opens the main screen; a new
 * token is kept and, when logged in, sent to the server once per change.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebasePushServiceTest {

    @Test
    public void notificationMessageShowsNotificationOpeningMain() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "bob");
        bundle.putString("gcm.n.body", "hello alice");
        bundle.putString("from", "sender");
        // setupService runs the service's creation lifecycle, so it is in the state the system
        // would leave it in before a message arrives.
        FirebasePushService service = Robolectric.setupService(FirebasePushService.class);
        // the default notification sound the service plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppMain.instance,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));

        // Called directly in place of the Firebase runtime; the "gcm.n." keys above are where
        // RemoteMessage reads a notification's title and body from.
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) AppMain.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 0, so this finds nothing if the service posts
        // under another id.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("bob", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello alice", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow returns the Intent wrapped in the PendingIntent, so its target and flags can
        // be checked without launching anything.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Activity_Main.class.getName(), opens.getComponent().getClassName());
        // Masked, because other flags may be set alongside CLEAR_TOP.
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Bundle bundle = new Bundle();
        // Only a data key and no notification keys, so the message has no notification part.
        bundle.putString("chat", "10002");
        Robolectric.setupService(FirebasePushService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) AppMain.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newTokenIsSentWhenLoggedInAndOnlyWhenItChanges() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.login("alice", "alice123");
            Robolectric.setupService(FirebasePushService.class).onNewToken("token-a");
            // The token reaches the server asynchronously, so account 10001 is polled for up to
            // 5000 ms and assertTrue fails on a timeout.
            assertTrue(AppDriver.idleUntil(() -> "token-a".equals(pushTokenOf(driver.server, 10001L)), 5000));
            // When logged in, the token is kept under a key prefixed with the user folder, one per
            // user.
            assertEquals("token-a", AppMain.instance.prefs.getFromConfig(AppMain.instance.userFolder + "_devicetoken", ""));

            // the same token again sends nothing; a later change is sent
            setPushToken(driver.server, 10001L, "");
            FirebasePushService.storeDeviceToken("token-a");
            // The condition never holds, so this only waits the full 300 ms, giving a send of the
            // unchanged token time to arrive.
            AppDriver.idleUntil(() -> false, 300);
            assertEquals("", pushTokenOf(driver.server, 10001L));
            // A token that differs from the stored one must be sent again.
            FirebasePushService.storeDeviceToken("token-b");
            assertTrue(AppDriver.idleUntil(() -> "token-b".equals(pushTokenOf(driver.server, 10001L)), 5000));
        } finally {
            // Inside finally so the server is stopped even when an assertion fails.
            driver.stop();
        }
    }

    @Test
    public void tokenBeforeLoginIsOnlyKept() {
        // Uid 0 is the not-logged-in case.
        AppMain.instance.currentUid = 0;
        FirebasePushService.storeDeviceToken("token-c");
        // An empty token must not overwrite the one already kept.
        FirebasePushService.storeDeviceToken("");

        // With no user, the token sits under the plain "devicetoken" key and not a per-user one.
        assertEquals("token-c", AppMain.instance.prefs.getFromConfig("devicetoken", ""));
    }

    /** The token the replacement server holds for uid (its store is package-private). */
    private static String pushTokenOf(ChatServer server, long uid) {
        try {
            // The account is looked up twice: once for the field's class and once as the object to
            // read from.
            return (String) field(account(server, uid), "pushToken").get(account(server, uid));
        } catch (ReflectiveOperationException e) {
            // Wrapped so callers, including the lambdas passed to idleUntil, need not handle
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void setPushToken(ChatServer server, long uid, String token) throws Exception {
        field(account(server, uid), "pushToken").set(account(server, uid), token);
    }

    private static Object account(ChatServer server, long uid) throws ReflectiveOperationException {
        // Follows server.store, then its accounts map, and returns the entry for uid boxed to
        // Long, or null if there is none.
        Object store = field(server, "store").get(server);
        return ((Map<?, ?>) field(store, "accounts").get(store)).get(uid);
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the runtime class itself, not inherited
        // ones, and setAccessible lets private fields be read and written.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
