/*
 * Logs alice in through AppDriver before each test and stops the driver after it, then drives
 * Activity_Main: tab clicks and pager swipes, the toolbar title and spinner, the avatar and
 * options menu, and packets pushed from a ChatPeer logged in as bob. started() reads the next
 * started intent from the activity or else from the application, because screens are started
 * through either one. Waits go through AppDriver.idleUntil, which runs the main looper until the
 * screen reflects the action.
 */
package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.chat.model.Theme;
import app.chat.protocol.GroupEventType;
import app.packet.ByteStream;

import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.club.Activity_CreateClub;
import com.garmefen.garmefen.friend.Activity_Friend_Search;
import com.garmefen.garmefen.qrcode.Activity_QRCode;
import com.garmefen.garmefen.qrcode.Activity_Scanner;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.setting.Activity_State;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import theme.ThemeManager;

/**
 * The main screen signed in as alice against the replacement server: its tabs and toolbar, the
 * drawer and the toolbar menu, and the pushes of the kernel session (message, friend request,
 * presence, group event).
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {
    private AppDriver driver;
    private Activity_Main main;

    @Before
    public void login() throws Exception {
        driver = new AppDriver();
        main = driver.login("alice", "alice123");
    }

    @After
    public void stop() throws Exception {
        driver.stop();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // When the activity started nothing, the application's queue is checked; each call takes
        // the intent it returns off the queue.
        if (next == null) {
            next = shadowOf(AppMain.instance).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesTitlesAndTintsAndTheToolbarFollowsTheSession() throws Exception {
        // Tab colours are compared with the current theme: the selected tab uses onlineColor and
        // the others highlightColor.
        Theme theme = ThemeManager.getInstance().currentTheme;
        // No recent chat yet: the contacts page.
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(main.getString(R.string.maintab_but4), main.toolBar.titleView.getText().toString());
        main.findViewById(R.id.re_profile_list).performClick();
        assertEquals(2, main.pager.getCurrentItem());
        assertEquals(main.getString(R.string.profile_title), main.toolBar.titleView.getText().toString());
        assertEquals(theme.onlineColor, main.tabLabels[2].getCurrentTextColor());
        assertEquals(theme.highlightColor, main.tabLabels[1].getCurrentTextColor());
        // Swiping the pager selects the tab as well.
        main.pager.setCurrentItem(0);
        assertEquals(main.getString(R.string.maintab_but1), main.toolBar.titleView.getText().toString());
        assertEquals(theme.onlineColor, main.tabLabels[0].getCurrentTextColor());
        // Session up and synced: no "connecting" spinner, no sync bar.
        assertEquals(-1, main.toolBar.indexOfChild(main.toolBar.progressBar));
        assertEquals(View.GONE, main.syncProgress.getVisibility());
        // The device is online and the server goes away.
        AppDriver.online(main);
        driver.server.stop();
        assertTrue(AppDriver.idleUntil(() -> main.toolBar.indexOfChild(main.toolBar.progressBar) >= 0, 10000));
        assertEquals(main.getString(R.string.navbar_connecting), main.toolBar.titleView.getText().toString());
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() throws Exception {
        main.OnAvatarClick(null);
        assertEquals(Activity_State.class.getName(), started());
        shadowOf(main).clickMenuItem(R.id.id_popmenu_profile);
        assertEquals(Activity_Profile.class.getName(), started());
        shadowOf(main).clickMenuItem(R.id.id_popmenu_search);
        assertEquals(Activity_Friend_Search.class.getName(), started());
        shadowOf(main).clickMenuItem(R.id.id_popmenu_scan);
        assertEquals(Activity_Scanner.class.getName(), started());
        shadowOf(main).clickMenuItem(R.id.id_popmenu_qrcode);
        assertEquals(Activity_QRCode.class.getName(), started());
        // Creating a club is allowed (17th permission 1), then refused (0) with a prompt.
        ArrayList<Short> permissions = (ArrayList<Short>) AppMain.instance.messageStore.target;
        for (int i = 0; i < 17; i++) {
            permissions.add((short) 1);
        }
        AppMain.instance.messageStore.flag = true;
        shadowOf(main).clickMenuItem(R.id.id_popmenu_newclub);
        assertEquals(Activity_CreateClub.class.getName(), started());
        // With index 16 set to 0, the same menu item starts no screen and shows a dialog instead.
        permissions.set(16, (short) 0);
        shadowOf(main).clickMenuItem(R.id.id_popmenu_newclub);
        assertNull(started());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Logout: confirmed, the session ends and the login screen opens.
        shadowOf(main).clickMenuItem(R.id.id_popmenu_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm click scheduled before the started
        // screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity_InputLogin.class.getName(), started());
        // A condition that never holds just idles for 600 ms, giving the logout time to finish
        // before checkActivated is asked.
        AppDriver.idleUntil(() -> false, 600);
        assertTrue(!AppMain.instance.checkActivated());
    }

    @Test
    public void kernelPushesUpdateTheLists() throws Exception {
        // The pushes leave alice on the tab she chose.
        main.findViewById(R.id.re_profile_list).performClick();
        // As soon as bob logs in, groupCache.findNode(1).role goes from 0 to 1, and it returns to
        // 0 once he closes at the end of the test.
        ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
        // Bob's presence: one of Head office's three is online.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.groupCache.findNode(1).role == 1, 5000));
        bob.sendText(10001, 0, "hi alice", "");
        assertTrue(AppDriver.idleUntil(() -> main.unreadMsgView.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", main.unreadMsgView.getText().toString());
        assertEquals(1, main.pagerAdapter.recentFragment.items.size());
        // The pushes leave the pager on the profile tab alice chose at the start.
        assertEquals(2, main.pager.getCurrentItem());
        JSONObject request = new JSONObject();
        request.put("action", "0");
        request.put("uid", "10002");
        request.put("answer_uid", "10001");
        request.put("request_message", "hello");
        // A friend request from bob to alice is posted over HTTP, and the event badge must show 1.
        bob.post("/api/v12/market/request", request);
        assertTrue(AppDriver.idleUntil(() -> main.unreadEventView.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", main.unreadEventView.getText().toString());
        // Bob creates a club with alice and tells its members (ESG_CREATE): it joins her clubs page.
        JSONObject create = new JSONObject().put("action", "4").put("root_uid", "10002")
                .put("group_name", "Pair").put("group_member", "10001");
        long gid = bob.post("/api/v12/group/create", create).getLong("gid");
        // The group event packet is built by hand in field order: the short 200, bob's id, the
        // group id, bob again, a zero long, the name, the event kind, then a count of 2 followed
        // by each member id.
        ByteStream event = new ByteStream(20230607, 256);
        event.writeUnsignedShort(200);
        event.writeInt(10002);
        // gid is cast to int because the packet carries group ids as four-byte ints.
        event.writeInt((int) gid);
        event.writeInt(10002);
        event.writeLong(0);
        event.writeString((short) 1, "Pair");
        event.writeUnsignedByte(GroupEventType.ESG_CREATE.ordinal());
        event.writeUnsignedShort(2);
        event.writeInt(10001);
        event.writeInt(10002);
        bob.send(event);
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(gid) != null, 5000));
        // Segment 1 switches the contacts page to clubs, where the new club Pair brings the count
        // to 2.
        main.pagerAdapter.contactFragment.segmentedButton.segmentViews.get(1).performClick();
        assertEquals(2, main.pagerAdapter.contactFragment.clubListView.getAdapter().getCount());
        // Bob logs out: none of Head office's three is online.
        bob.close();
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.groupCache.findNode(1).role == 0, 5000));
    }
}
