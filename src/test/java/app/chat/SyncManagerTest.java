/*
 * Feeds hand-built JSON replies straight into the app's SyncManager, held as
 * AppMain.instance.recentStore, and checks room 1001 in the chat store and the toasts left behind.
 * onSuccess is called synchronously, so no network reply is awaited for parsing. A fresh driver
 * logs alice in before each test and is stopped after it.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.chat.model.ChatRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The group replies SyncManager rests on, alice logged in (club 1001: alice owner, bob manager, carol). */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private AppDriver driver;

    @Before
    public void login() throws Exception {
        driver = new AppDriver();
        driver.login("alice", "alice123");
    }

    @After
    public void stop() throws Exception {
        driver.stop();
    }

    /**
     * Builds one group_member entry; a null type leaves the "type" key out entirely, the case that
     * shows managers are kept.
     */
    private static JSONObject member(long uid, String nickname, Integer type) throws Exception {
        JSONObject m = new JSONObject().put("uid", uid).put("name", "n" + uid).put("nickname", nickname);
        return type == null ? m : m.put("type", type);
    }

    /** Members replace the room's; with "type" the managers are rebuilt, without it they stay. */
    @Test
    public void memberListParsing() throws Exception {
        SyncManager sync = AppMain.instance.recentStore;
        ChatRoom room = AppMain.instance.chatStore.findRoom(1001L);
        // Action 7 with two members: 10001 with type 0 and 10003 with type 1, so only 10003
        // becomes a manager and the seeded member list is replaced.
        sync.onSuccess(new JSONObject().put("action", 7).put("code", 200).put("gid", 1001)
                .put("group_member", new JSONArray().put(member(10001, "", 0)).put(member(10003, "Cee", 1))));
        assertEquals(2, room.members.size());
        assertEquals("Cee", room.findMember(10003L).nickname);
        assertEquals("[10003]", room.managerIds.toString());
        // AppMain.selectedItems is filled with the same two members.
        assertEquals(2, AppMain.instance.selectedItems.size());

        // A single member without type: members shrink to one while managerIds stays [10003], even
        // though 10003 is no longer a member.
        sync.onSuccess(new JSONObject().put("action", 7).put("code", 200).put("gid", 1001)
                .put("group_member", new JSONArray().put(member(10002, "", null))));
        assertEquals(1, room.members.size());
        assertEquals("[10003]", room.managerIds.toString());
    }

    /** A refused add: 409 tells the user the group is full, any other code that rights are missing. */
    @Test
    public void groupFullReply() throws Exception {
        SyncManager sync = AppMain.instance.recentStore;
        // Action 8 is the reply to an add request; only the code chooses the toast.
        sync.onSuccess(new JSONObject().put("action", 8).put("code", 409).put("gid", 1001));
        assertEquals(AppMain.instance.getString(R.string.group_full), ShadowToast.getTextOfLatestToast());
        sync.onSuccess(new JSONObject().put("action", 8).put("code", 403).put("gid", 1001));
        assertEquals(AppMain.instance.getString(R.string.group_no_permission), ShadowToast.getTextOfLatestToast());
        // Polled rather than read at once; the room is expected to hold the club's three seeded
        // members after both refusals.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L).members.size() == 3, 5000));
    }
}
