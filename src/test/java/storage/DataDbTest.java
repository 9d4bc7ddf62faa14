/*
 * Exercises the message store after a simulated login. Setup idles the main looper, feeds a login
 * reply for uid 10001, refreshes the recent store and then takes AppMain's dataDb. The save helper
 * builds a ChatMessage, encrypts its body with the app's native library and inserts it. The tests
 * read rows back by chat type and local id, page through a chat and add status bits.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.login.ChatHandler;
import app.chat.model.ChatMessage;

/** The message store as the app opens it after a login: save/load, paging, unsent rows, status bits. */
@RunWith(RobolectricTestRunner.class)
public class DataDbTest {
    /**
     * ME is the uid given in the login reply; BOB and GROUP are the peer and the group that the
     * saved rows belong to.
     */
    static final long ME = 10001, BOB = 10002, GROUP = 1001;
    DataDb db;

    @Before
    public void loginOpensTheUserStores() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the start's posted step: AppMain.cppLib
        ChatHandler.handleLoginResponse(new JSONObject().put("uid", ME).put("serveridentity", "srv"));
        AppMain.instance.recentStore.refresh();
        db = AppMain.instance.dataDb;
    }

    /** A message as the app saves it: its MessageBody text encrypted, post_mid and send time set. */
    ChatMessage save(long from, long to, long gid, String text, long postMid, int status) {
        ChatMessage msg = new ChatMessage();
        msg.senderId = from;
        // A group message stores the group id as its receiver and a direct one stores the peer.
        // The server mid equals the post mid, and the time is a fixed base plus the mid, so the
        // rows keep their order.
        msg.recvUid = gid > 0 ? gid : to;
        msg.groupId = gid;
        msg.postMid = postMid;
        msg.serverMid = postMid;
        msg.timestamp = 1700000000L + postMid;
        msg.status = status;
        msg.body.content = text;
        msg.body.senderId = from;
        db.insertMessage(msg, AppMain.instance.cppLib.textEncrypt(msg.body.toProtocolString()));
        return msg;
    }

    @Test
    public void savedMessagesLoadBackIntact() {
        // The text holds "||" and non-ASCII characters to check that both survive encryption and
        // the protocol string.
        ChatMessage one = save(ME, BOB, 0, "hello || bob 你好", 7, 0);
        ChatMessage group = save(BOB, 0, GROUP, "hi all", 9, 0);

        // The first argument is the chat type: 0 for a direct chat and 1 for a group, the same
        // types that loadMessages takes.
        ChatMessage loaded = db.getMessage(0, one.localId);
        assertEquals("hello || bob 你好", loaded.body.content);
        assertEquals(ME, loaded.senderId);
        assertEquals(BOB, loaded.recvUid);
        assertEquals(7, loaded.postMid);
        assertEquals(one.timestamp, loaded.timestamp);
        ChatMessage loadedGroup = db.getMessage(1, group.localId);
        assertEquals("hi all", loadedGroup.body.content);
        assertEquals(GROUP, loadedGroup.recvUid);
        assertEquals(BOB, loadedGroup.body.senderId);
        // each chat sees only its own rows
        assertEquals(1, db.loadMessages(0, BOB, 0).size());
        assertEquals(1, db.loadMessages(1, GROUP, 0).size());
        assertEquals(0, db.loadMessages(0, 10003, 0).size());
        // Each sync mid is the post mid of the only row saved there: 9 in the group and 7 in
        // direct chats.
        assertEquals(9, db.getGroupSyncMid(GROUP));
        assertEquals(7, db.getUserSyncMid());
    }

    @Test
    public void pagesGoBackByMidAndLeaveUnsentRowsOut() {
        for (int mid = 1; mid <= 12; mid++) {
            // Even mids go from ME to BOB and odd ones come back, so all 12 rows belong to the one
            // chat with BOB.
            save(mid % 2 == 0 ? ME : BOB, mid % 2 == 0 ? BOB : ME, 0, "m" + mid, mid, 0);
        }
        ChatMessage unsent = save(ME, BOB, 0, "not yet sent", 0, 0);

        ArrayList<ChatMessage> newest = db.loadMessages(0, BOB, 0);
        assertEquals(10, newest.size());
        assertEquals("m3", newest.get(0).body.content);
        assertEquals("m12", newest.get(9).body.content);
        // Passing the first page's oldest mid, 3, gives the two older rows, m1 and m2. The unsent
        // row with post mid 0 is in neither page, yet it still loads by its local id.
        ArrayList<ChatMessage> older = db.loadMessages(0, BOB, newest.get(0).postMid);
        assertEquals(2, older.size());
        assertEquals("m1", older.get(0).body.content);
        assertEquals("not yet sent", db.getMessage(0, unsent.localId).body.content);
    }

    @Test
    public void statusBitsAddWithoutClearingOthers() {
        ChatMessage msg = save(ME, BOB, 0, "x", 3, 2);
        ChatMessage inGroup = save(BOB, 0, GROUP, "y", 4, 1);

        db.updateMessageFlag(0, msg.localId, 256);
        // Status 2 plus bit 256 gives 258, and the old bit stays.
        assertEquals(258, db.getMessage(0, msg.localId).status);
        db.updateMessage(inGroup.localId, true, "", 8);
        assertEquals(9, db.getMessage(1, inGroup.localId).status);
        assertEquals("y", db.getMessage(1, inGroup.localId).body.content);
        ArrayList<Long[]> pairs = new ArrayList<>();
        pairs.add(new Long[]{3L, 16L});
        db.updateMessageStatuses(0, pairs);
        // The pair names post mid 3, which is msg's mid, and bit 16: 258 + 16 = 274.
        assertEquals(274, db.getMessage(0, msg.localId).status);
        assertNull(db.getMessage(0, 999));
    }
}
