/*
 * Logs alice in through AppDriver, opens a user's profile by uid through AppMain.openUserInfo,
 * then acts on its views and dialogs and checks both the screen and the server's stored record.
 * The three static helpers are shared by the tests: open builds the activity that was started, tap
 * sends a touch press, and confirm presses a dialog's positive button and drains the main looper.
 * Each test owns its AppDriver and stops it in finally, so in-flight replies and the server end
 * with that test.
 */
package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.avatar.Activity_AvatarView;
import com.garmefen.garmefen.setting.Activity_ProfileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * One user's profile screen against the replacement server: the profile fetched and shown, the
 * per-user switches kept, the remark sent, the avatar opened, the history cleared, the remark
 * kept after a new login; in run mode 1 the friend deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_UserInfoTest {

    /**
     * The cast assumes the profile screen is the next started activity that AppDriver.next builds
     * and sets up.
     */
    static Activity_UserInfo open(Activity_Main main, long uid) throws Exception {
        AppMain.instance.openUserInfo(main, uid, 0);
        return (Activity_UserInfo) AppDriver.next(main);
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and the same point (5, 5) relative to the view, so the
        // switch handles a complete press through its touch path.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void confirm(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work, so the dialog is dismissed and any follow-up dialog
        // exists before the caller reads ShadowDialog.getLatestDialog().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShownSwitchesKeptRemarkSent() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            Activity_UserInfo info = open(main, 10002);
            // The profile comes from the server asynchronously, so the job value is polled for up
            // to 5 s before the name and card are read.
            assertTrue(AppDriver.idleUntil(() -> "Engineer".contentEquals(info.tvExtraJobValue.getText()), 5000));
            assertEquals("Bob", info.username.getText().toString());
            assertEquals(View.VISIBLE, info.cardExtraInfo.getVisibility());
            assertEquals(View.GONE, info.rlExtraEmail.getVisibility());

            tap(info.swSwitchBetop);
            tap(info.swSwitchBlock);
            assertTrue(AppDriver.idleUntil(() -> info.swSwitchBetop.checked && info.swSwitchBlock.checked, 3000));
            // A second open builds a fresh activity, so the checked switches must come from kept
            // state rather than the first screen's views; silent was never tapped and stays off.
            Activity_UserInfo again = open(main, 10002);
            assertTrue(again.swSwitchBetop.checked);
            assertFalse(again.swSwitchSilent.checked);
            assertTrue(again.swSwitchBlock.checked);

            again.remarkBar.performClick();
            Dialog remark = ShadowDialog.getLatestDialog();
            // The dialog's first EditText is found by walking its decor view.
            AppDriver.input(remark.getWindow().getDecorView()).setText("Bobby");
            confirm(remark);
            // The label changes right after confirm, while the server's copy is polled below
            // because it is sent asynchronously.
            assertEquals("Bobby", again.remarkName.getText().toString());
            assertTrue(AppDriver.idleUntil(() -> {
                try {
                    return Activity_ProfileTest.serverUser(driver, 10002).getString("remark").equals("Bobby");
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so a failed server read
                    // becomes an assertion error.
                    throw new AssertionError(e);
                }
            }, 5000));

            again.avatar.performClick();
            Activity_AvatarView avatar = (Activity_AvatarView) AppDriver.next(again);
            // The avatar screen must be opened for the profile's uid, not the logged-in user's.
            assertEquals(10002, avatar.userId);

            again.clearHistoryBar.performClick();
            // Confirming the clear prompt leads to the app's own AlertDialog carrying
            // message_clear_tips.
            confirm(ShadowDialog.getLatestDialog());
            assertEquals(again.getString(R.string.message_clear_tips),
                    ((app.dialog2.AlertDialog) ShadowDialog.getLatestDialog()).message);

            // After logging out and in again the remark still names bob.
            main.onOptionsItemSelected(new RoboMenuItem(R.id.id_popmenu_logout));
            confirm(ShadowDialog.getLatestDialog());
            // The login screen is read only after the monitor reports the session ended.
            assertTrue(AppDriver.idleUntil(() -> !AppMain.instance.networkMonitor.authenticated, 5000));
            Activity_InputLogin login = (Activity_InputLogin) AppDriver.next(main);
            AppDriver.typeLogin(login, "alice", "alice123");
            Activity_UserInfo relogged = open(driver.awaitMain(login), 10002);
            assertEquals("Bobby", relogged.remarkName.getText().toString());
            // After the new login the user cache also labels uid 10002 by its remark, not only the
            // open screen.
            assertEquals("Bobby", AppMain.instance.userCache.findItem(10002).getDisplayLabel());
        } finally {
            // Runs even when an assertion fails, so the next test starts without this server or
            // session.
            driver.stop();
        }
    }

    @Test
    public void friendDeletedInRunMode1() throws Exception {
        // The server loads this seed instead of its default one; this is the run mode 1 case.
        AppDriver driver = new AppDriver("src/test/resources/friend/market-seed.json");
        try {
            Activity_Main main = driver.login("alice", "alice123");
            Activity_UserInfo info = open(main, 10002);
            shadowOf(info).clickMenuItem(R.id.action_delete_friend);
            confirm(ShadowDialog.getLatestDialog());
            // Deleting removes the user from the cache and sends the profile screen back to the
            // main screen.
            assertNull(AppMain.instance.userCache.findItem(10002));
            assertEquals(Activity_Main.class.getName(),
                    shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        } finally {
            driver.stop();
        }
    }
}
