/*
 * Exercises club 1001 as members who do not own it: manager actions for carol versus bob, a
 * broadcast for another club, and three ways the club leaves the app (leaving, dismissal by alice,
 * removal by alice). Each test creates and stops its own AppDriver in try/finally. The info screen
 * is opened through ClubTest.clubInfo, which waits for the club and its switches. Bob's packets
 * are parsed with ClubTest.groupEvent, whose element 2 is the event type. The club's removal is
 * seen by polling chatStore.findRoom(1001L) until it returns null.
 */
package com.garmefen.garmefen.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.packet.ByteStream;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.ChatPeer;
import com.garmefen.garmefen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Club rights: a plain member (carol in club 1001) gets no manager actions, a manager (bob) does;
 * a member leaving the club, or removed from it, or seeing it dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ClubInfoTest {
    @Test
    public void memberHasNoManagerActions() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("carol", "carol123");
            Activity_ClubInfo info = ClubTest.clubInfo(main);
            // Capturing the latest dialog before the click lets assertSame show that tapping the
            // name row opened no edit dialog for a plain member.
            Dialog before = ShadowDialog.getLatestDialog();
            info.nameEditRow.performClick();
            assertSame(before, ShadowDialog.getLatestDialog());
            Menu menu = shadowOf(info).getOptionsMenu();
            assertFalse(menu.findItem(R.id.action_adduser).isVisible());
            assertFalse(menu.findItem(R.id.action_deluser).isVisible());
            assertTrue(menu.findItem(R.id.action_exit).isVisible());
            // The function switches card stays hidden for carol; for bob it is visible.
            assertEquals(View.GONE, info.functionSwitchesCard.getVisibility());
        } finally {
            driver.stop();
        }
    }

    /** A manager (bob) gets the manager actions the server lists him for, but not dismiss. */
    @Test
    public void managerHasManagerActions() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("bob", "bob12345");
            Activity_ClubInfo info = ClubTest.clubInfo(main);
            assertEquals(View.VISIBLE, info.functionSwitchesCard.getVisibility());
            Dialog before = ShadowDialog.getLatestDialog();
            info.nameEditRow.performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            Menu menu = shadowOf(info).getOptionsMenu();
            assertTrue(menu.findItem(R.id.action_adduser).isVisible());
            assertTrue(menu.findItem(R.id.action_deluser).isVisible());
            assertFalse(menu.findItem(R.id.action_dismiss).isVisible());
        } finally {
            driver.stop();
        }
    }

    /** Info broadcast for another club leaves this club's screen as it is. */
    @Test
    public void otherClubsInfoIsIgnored() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_ClubInfo info = ClubTest.clubInfo(driver.login("carol", "carol123"));
            // The broadcast carries gid 1002 and another name, so this screen, opened for 1001,
            // must keep showing Everyone.
            LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(new Intent("com.garmefen.GROUP_GENERAL_READY")
                    .putExtra("gid", 1002L).putExtra("group_name", "Other"));
            // Local broadcasts are delivered on the main looper, which is idled before the title
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Everyone", info.clubNameText.getText().toString());
        } finally {
            driver.stop();
        }
    }

    /** Exit, confirmed: the server drops carol and tells bob (ESG_QUIT); the club leaves her app. */
    @Test
    public void memberExits() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("carol", "carol123");
            // Bob logs in over the raw protocol so the quit event can be watched from outside the
            // app.
            ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
            Activity_ClubInfo info = ClubTest.clubInfo(main);
            shadowOf(info).clickMenuItem(R.id.action_exit);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // groupEvent returns gid, name and type; element 2, the type, must be 4 here.
            assertEquals(4, ClubTest.groupEvent(bob.await(20230607, 5000))[2]);
            assertTrue(info.isFinishing());
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) == null, 5000));
            bob.close();
        } finally {
            driver.stop();
        }
    }

    /** Alice dismisses the club: the server tells carol's app (ESG_DISMISS) and the club leaves it. */
    @Test
    public void dismissSeenByAMember() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.login("carol", "carol123");
            // The club must be loaded first; otherwise the later null check could pass without any
            // dismissal.
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) != null, 5000));
            ChatPeer alice = ChatPeer.login(driver.server, "alice", "alice123");
            // The dismissal goes through the HTTP API as alice, uid 10001, so carol's app can only
            // learn of it from the server.
            alice.post("/api/v12/group/dismiss", new JSONObject().put("uid", "10001").put("gid", "1001"));
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) == null, 5000));
            alice.close();
        } finally {
            driver.stop();
        }
    }

    /** Alice removes carol (deluser, then ESG_MEMBER_DEL as her app sends it): the club leaves carol's clubs page. */
    @Test
    public void removedMemberLosesTheClub() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("carol", "carol123");
            // Waits for the club to load, so its later absence means it was removed.
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) != null, 5000));
            ChatPeer alice = ChatPeer.login(driver.server, "alice", "alice123");
            // Removes 10003 from club 1001 on the server; the packet built next is what carol's
            // app receives.
            alice.post("/api/v12/group/deluser", new JSONObject().put("action", "9").put("gid", "1001")
                    .put("root_uid", "10001").put("group_member", "10003"));
            // The packet follows the layout groupEvent reads: a short, ints 10001, 1001 and 10001,
            // a long, the name Everyone, event type 1, then a count of 1 and the removed uid
            // 10003.
            ByteStream event = new ByteStream(20230607, 256);
            event.writeUnsignedShort(200);
            event.writeInt(10001);
            event.writeInt(1001);
            event.writeInt(10001);
            event.writeLong(0);
            event.writeString((short) 1, "Everyone");
            event.writeUnsignedByte(1);
            event.writeUnsignedShort(1);
            event.writeInt(10003);
            alice.send(event);
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) == null, 5000));
            // Segment 1 of the contacts fragment is selected, and clubListView must then have no
            // rows.
            main.pagerAdapter.contactFragment.segmentedButton.segmentViews.get(1).performClick();
            assertEquals(0, main.pagerAdapter.contactFragment.clubListView.getAdapter().getCount());
            alice.close();
        } finally {
            driver.stop();
        }
    }
}
