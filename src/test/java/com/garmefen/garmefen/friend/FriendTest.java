/*
 * Tests friend requests both ways using market-seed.json, with alice (10001) in the app and carol
 * (10003) over the protocol. In the first test alice finds carol by search and sends a request.
 * Carol receives it as packet 20230611, and her HTTP answer makes her appear in alice's userCache.
 * In the second carol posts a request over HTTP that shows as the first row of alice's contacts.
 * Approving it sends carol a greeting and a 20230612 packet. Both tests take an entry for 10003 in
 * userCache as the sign of friendship.
 */
package com.garmefen.garmefen.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.ChatPeer;
import com.garmefen.garmefen.R;

import android.widget.ListView;

import app.adapter.ContactFragment;
import app.packet.PacketHeader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Friend jobs as alice runs them in the app (a run-mode-1 server: users see only their friends),
 * carol answering over the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer carol;

    @Before
    public void login() throws Exception {
        driver = new AppDriver("src/test/resources/friend/market-seed.json");
        main = driver.login("alice", "alice123");
        carol = ChatPeer.login(driver.server, "carol", "carol123");
    }

    @After
    public void stop() throws Exception {
        driver.stop();
    }

    /** Search, the found user, the request with its message; carol accepts and appears. */
    @Test
    public void searchAndRequest() throws Exception {
        // Carol must be unknown at the start, so the final userCache check shows the friendship
        // was added.
        assertNull(AppMain.instance.userCache.findItem(10003L));
        shadowOf(main).clickMenuItem(R.id.id_popmenu_search);
        Activity_Friend_Search search = (Activity_Friend_Search) AppDriver.next(main);
        // Submitting starts the found-user screen asynchronously, so its intent is polled for.
        search.searchView.setQuery("carol", true);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5000));
        Activity_Friend_Found found = (Activity_Friend_Found) AppDriver.next(search);
        assertEquals(10003L, found.userId);
        assertFalse(found.isFriend);
        found.addFriendButton.performClick();
        Activity_Friend_Request request = (Activity_Friend_Request) AppDriver.next(found);
        request.resultView.setText("hello carol");
        request.requestButton.performClick();
        PacketHeader pushed = carol.await(20230611, 5000);
        // Skips a short and three ints of head before the sender uid, name and message.
        pushed.readShort();
        pushed.readInt();
        pushed.readInt();
        pushed.readInt();
        assertEquals(10001, pushed.readInt());
        assertEquals("Alice", pushed.readString((short) 1));
        assertEquals("hello carol", pushed.readString((short) 1));

        JSONObject answer = new JSONObject();
        // The answer is sent as carol (auid 10003) to requester 10001 with allow 1; code 200 shows
        // the server took it.
        answer.put("action", "26");
        answer.put("ruid", "10001");
        answer.put("auid", "10003");
        answer.put("astate", "1");
        answer.put("aname", "Carol");
        answer.put("allow", "1");
        assertEquals(200, carol.post("/api/v12/market/response", answer).optInt("code"));
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.userCache.findItem(10003L) != null, 5000));
    }

    /** Carol's request shows in the contacts list; alice approves it, carol is told and greeted. */
    @Test
    public void showAndApproveRequest() throws Exception {
        JSONObject ask = new JSONObject();
        ask.put("action", "27");
        ask.put("uid", "10003");
        ask.put("request_name", "Carol");
        ask.put("request_message", "hi alice");
        ask.put("answer_uid", "10001");
        assertEquals(200, carol.post("/api/v12/market/request", ask).optInt("code"));
        ContactFragment contacts = main.pagerAdapter.contactFragment;
        // Both conditions are waited on so the click lands on the request row at position 0 (view
        // type 0), not on a contact row before the request arrives.
        assertTrue(AppDriver.idleUntil(() -> contacts.contactAdapter.getCount() > 0
                && contacts.contactAdapter.getItemViewType(0) == 0, 5000));
        ListView list = contacts.contactListView;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity_Friend_ShowRequest show = (Activity_Friend_ShowRequest) AppDriver.next(main);
        assertEquals("hi alice", show.messageView.getText().toString());
        show.approvedButton.performClick();

        // Approval must bring carol a message from 10001 and then a 20230612 packet, each within
        // five seconds.
        ChatPeer.Pushed greeting = carol.awaitMessage(5000);
        assertEquals(10001L, greeting.sender);
        assertNotNull(carol.await(20230612, 5000));
        assertNotNull(AppMain.instance.userCache.findItem(10003L));
        // eventDb must hold no event groups after approval.
        assertTrue(AppMain.instance.eventDb.listEventGroups().isEmpty());
    }
}
