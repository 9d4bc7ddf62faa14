/*
 * Tests owner-side edits of club 1001 from club-seed.json, where alice (10001) owns it with bob
 * (10002) and carol (10003) is only her friend. Each edit is made through Activity_ClubInfo's
 * rows, switches or menu and checked two ways. Bob, logged in over the protocol in @Before, must
 * get a 20230607 packet with the right event type and payload. A later server reply must show the
 * change. groupEvent leaves the stream at the payload for the caller to read, and serverShows
 * polls the API until a predicate holds or five seconds pass.
 */
package com.garmefen.garmefen.club;

import static com.garmefen.garmefen.AppDriver.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.ChatPeer;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.widget.SwitchButton;

import app.packet.PacketHeader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Club info edits as alice (owner of club 1001 "Tea" with bob; carol a friend outside it) makes
 * them, in run mode 1; bob listens over the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubInfoEditTest {
    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    @Before
    public void login() throws Exception {
        driver = new AppDriver("src/test/resources/club/club-seed.json");
        main = driver.login("alice", "alice123");
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
    }

    @After
    public void stop() throws Exception {
        driver.stop();
    }

    /** The next 20230607 bob gets, read past its head; returns its event type. */
    private static int groupEvent(PacketHeader in) {
        // Reads the head fields in the writer's order; only the gid is checked, and any skipped or
        // extra read would misalign every field after it.
        in.readShort();
        in.readInt();
        assertEquals(1001, in.readInt());
        in.readInt();
        in.readLong();
        in.readString((short) 1);
        // Returns the event type byte and leaves the stream at the payload that follows it.
        return in.readSignedByte();
    }

    /** Types text into the open text dialog and confirms it. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // input finds the text field in the dialog's view tree; the positive button then submits
        // the text.
        input(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void tap(SwitchButton button) {
        // A down then an up touch at (1,1) toggles the switch through its own touch handling, as a
        // user tap would.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until the server's reply to path for club 1001, asked as uid, satisfies check. */
    private boolean serverShows(String path, long uid, java.util.function.Predicate<JSONObject> check) throws Exception {
        JSONObject ask = new JSONObject();
        // Every field is sent as a string; uid picks whose view the server answers with, which the
        // remark check relies on.
        ask.put("uid", String.valueOf(uid));
        ask.put("gid", "1001");
        ask.put("flag_id", "1001");
        // Each poll posts as bob; a failed post counts as not yet, so errors only delay until the
        // five-second limit.
        return AppDriver.idleUntil(() -> {
            try {
                return check.test(bob.post("/api/v12/" + path, ask));
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    private static String nickname(JSONObject members, long uid) {
        // A missing list or uid gives an empty string, so a failed lookup fails the caller's
        // equals check instead of throwing.
        JSONArray list = members.optJSONArray("group_member");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optLong("uid") == uid) {
                return list.optJSONObject(i).optString("nickname");
            }
        }
        return "";
    }

    /**
     * The announcement reaches the server and bob as an edit event; my nickname the member list;
     * the remark is kept on the server for alice alone.
     */
    @Test
    public void announcementAndNickname() throws Exception {
        Activity_ClubInfo info = ClubTest.clubInfo(main);
        info.publicRow.performClick();
        answer("Meet at five");
        PacketHeader in = bob.await(20230607, 5000);
        // Type 2 is the edit event; the next byte identifies the edit (105 for the announcement
        // here) and the new text follows.
        assertEquals(2, groupEvent(in));
        assertEquals(105, in.readSignedByte() & 255);
        assertEquals("Meet at five", in.readString((short) 1));
        // Read as bob (10002), so the announcement is confirmed for other members, not only for
        // alice.
        assertTrue(serverShows("group/general", 10002, g -> g.optString("group_show").equals("Meet at five")));

        info.myNameRow.performClick();
        answer("Boss");
        assertTrue(AppDriver.idleUntil(() -> info.myNameText.getText().toString().equals("Boss"), 5000));
        // The nickname is looked up for 10001 in the member list returned to bob.
        assertTrue(serverShows("group/member", 10002, g -> nickname(g, 10001).equals("Boss")));

        info.remarkRow.performClick();
        answer("Tea club");
        assertTrue(serverShows("group/general", 10001, g -> g.optString("group_remark").equals("Tea club")));
        assertTrue(serverShows("group/general", 10002, g -> g.optString("group_remark").isEmpty()));
    }

    /** In run mode 1 the owner sees and sets hide-member and ban-friend; bob gets both edits. */
    @Test
    public void hideMemberAndBanFriend() throws Exception {
        Activity_ClubInfo info = ClubTest.clubInfo(main);
        assertEquals(View.VISIBLE, info.hideMemberRow.getVisibility());
        assertEquals(View.VISIBLE, info.banFriendRow.getVisibility());
        // The first tap must reach bob as edit code 109 followed by true; the ban-friend tap below
        // gives 110 and true.
        tap(info.hideMemberSwitch);
        PacketHeader in = bob.await(20230607, 5000);
        assertEquals(2, groupEvent(in));
        assertEquals(109, in.readSignedByte() & 255);
        assertTrue(in.readBoolean());
        tap(info.banFriendSwitch);
        in = bob.await(20230607, 5000);
        assertEquals(2, groupEvent(in));
        assertEquals(110, in.readSignedByte() & 255);
        assertTrue(in.readBoolean());
        // Both flags are checked together, each as 1 in bob's general view.
        assertTrue(serverShows("group/general", 10002, g -> g.optInt("hide_member") == 1 && g.optInt("ban_friend") == 1));
    }

    /** Add member: carol, found by the search of the create-club screen, joins; bob gets the add event. */
    @Test
    public void addMember() throws Exception {
        Activity_ClubInfo info = ClubTest.clubInfo(main);
        // The count starts at 2 (alice and bob) and must become 3 once carol joins.
        assertEquals("2", info.memberCountText.getText().toString());
        shadowOf(info).clickMenuItem(R.id.action_adduser);
        Activity_CreateClub add = (Activity_CreateClub) AppDriver.next(info);
        // The query is set without submitting; the result list must still show exactly one match.
        add.pagerAdapter.chatFragment.searchView.setQuery("carol", false);
        ListView found = add.searchListView;
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        // A row view for position 0, carol's only match, is built from the adapter and clicked.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(add).clickMenuItem(R.id.nextMenuItem);

        PacketHeader in = bob.await(20230607, 5000);
        // Type 0 is the add event, followed by a short count (1) and the added uid 10003.
        assertEquals(0, groupEvent(in));
        assertEquals(1, in.readShort());
        assertEquals(10003, in.readInt());
        assertTrue(serverShows("group/general", 10002, g -> g.optInt("member_count") == 3));
        // The open info screen must update its member count without being rebuilt.
        assertEquals("3", info.memberCountText.getText().toString());
    }

    private static int localMessages() {
        // Counts the local gdata rows for club 1001; try-with-resources closes the cursor.
        try (Cursor c = AppMain.instance.dataDb.database.rawQuery("select count(*) from gdata where group_gid = ?",
                new String[]{"1001"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Clear history: alice's copy goes, here and on the server; bob keeps his. */
    @Test
    public void clearHistory() throws Exception {
        // Bob posts one text to club 1001 so alice has a stored message before clearing.
        bob.sendText(0, 1001, "hello club", "");
        // Waits for that message locally; clearing earlier would leave nothing to test.
        assertTrue(AppDriver.idleUntil(() -> localMessages() == 1, 5000));
        Activity_ClubInfo info = ClubTest.clubInfo(main);
        info.clearHistoryRow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> localMessages() == 0, 5000));
        // As 10001 the synced list must exist and be empty; as 10002 it must still hold the one
        // message.
        assertTrue(serverShows("sync/group", 10001, g -> g.has("message_list") && g.optJSONArray("message_list").length() == 0));
        assertTrue(serverShows("sync/group", 10002, g -> g.optJSONArray("message_list") != null
                && g.optJSONArray("message_list").length() == 1));
    }
}
