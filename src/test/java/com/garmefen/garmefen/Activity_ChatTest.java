/*
 * Drives Activity_Chat in Robolectric, with alice logged in through AppDriver and bob, and
 * sometimes carol, connected to the same test server as ChatPeer clients. Each test opens a
 * conversation through open() and acts on the screen: typing and the send button, long-press menus
 * and their confirm dialogs, or the pull-down refresh. It then waits with AppDriver.idleUntil
 * until a peer receives the expected packet or the adapter's rows change. Packets that reach a
 * peer are checked by reading every field in wire order, skipping the ones not asserted, so the
 * reads must keep the packet's field sequence.
 */
package com.garmefen.garmefen;

import static com.garmefen.garmefen.AppDriver.find;
import static com.garmefen.garmefen.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.chat.model.ChatMessage;
import app.packet.PacketHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen's jobs with alice logged in to the app and bob (and carol) on the protocol:
 * sending, receiving with the delivered receipt, mentions, the message menu and the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ChatTest {
    /**
     * Seeded ids; the tests open a one-to-one chat with flagType 0 and a user id, and a group chat
     * with flagType 1 and GROUP.
     */
    private static final long ALICE = 10001, BOB = 10002, CAROL = 10003, GROUP = 1001;

    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        main = driver.login("alice", "alice123");
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
    }

    @After
    public void tearDown() throws Exception {
        // A test that stops the driver itself sets it to null so that it is not stopped twice
        // here.
        if (driver != null) {
            driver.stop();
        }
    }

    /** Opens the conversation as the lists do (AppMain.openChat) and sets up the screen started. */
    private ActivityController<Activity_Chat> open(int flagType, long flagId) {
        AppMain.instance.openChat(main, flagType, flagId);
        // openChat starts the screen with an intent, and the shadow hands that intent back, so the
        // chat screen is built with the same extras the lists would give it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_Chat.class, intent).setup();
    }

    private static void type(Activity_Chat chat, String text) {
        chat.inputEditText.setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static List<String> shown(Activity_Chat chat) {
        List<String> texts = new ArrayList<>();
        for (Object item : chat.adapter.messages) {
            // The cast covers every row, because date dividers are ChatMessage items too, with
            // body.kind set to EMT_DATE.
            texts.add(((ChatMessage) item).body.content);
        }
        return texts;
    }

    /** Long-presses the row showing text and picks the context menu item titled title. */
    private static void menu(Activity_Chat chat, String text, int title) {
        assertTrue(row(chat, text).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their shown text against the string resource, so the menu's
            // item order can change without breaking the tests.
            if (items.getAdapter().getItem(i).toString().equals(chat.getString(title))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A missing item fails the test instead of leaving the menu open.
        throw new AssertionError("no menu item " + chat.getString(title));
    }

    private static void confirm() {
        // The latest dialog is the confirmation that the previous action opened, and its positive
        // button carries the action out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sentTextReachesPeerAndIsMarkedSent() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        type(chat, "hello bob");

        ChatPeer.Pushed pushed = bob.awaitMessage(5000);
        assertNotNull(pushed);
        assertEquals(ALICE, pushed.sender);
        assertEquals(BOB, pushed.receiver);
        assertEquals("hello bob", pushed.message.body.content);
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        // The server mid reaches the local row later than the push reaches bob; once the mids
        // match, the row's status must be 2.
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == pushed.serverMid, 5000));
        assertEquals(2, sent.status);
        // The input is cleared after the text is sent.
        assertEquals("", chat.inputEditText.getText().toString());
    }

    @Test
    public void pushedTextShowsInOpenChatAndIsReportedDelivered() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        // The reply to sendText holds server_mid, and the receipt below must name that mid.
        long mid = bob.sendText(ALICE, 0, "hi alice", "").getLong("server_mid");

        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("hi alice"), 5000));
        assertNotNull(row(chat, "hi alice"));
        // The receipt is read in wire order: a short, a byte that must be 0, alice's id twice, a
        // skipped byte, status 4, a count of 1 mid, then that mid.
        PacketHeader receipt = bob.await(20230615, 5000);
        assertNotNull(receipt);
        receipt.readShort();
        assertEquals(0, receipt.readSignedByte());
        assertEquals(ALICE, receipt.readInt());
        assertEquals(ALICE, receipt.readInt());
        receipt.readSignedByte();
        assertEquals(4, receipt.readInt());
        assertEquals(1, receipt.readShort());
        assertEquals(mid, receipt.readLong());
    }

    @Test
    public void mentionPickedAfterAtIsSentToTheGroup() throws Exception {
        ChatPeer carol = ChatPeer.login(driver.server, "carol", "carol123");
        Activity_Chat chat = open(1, GROUP).get();
        chat.inputEditText.setText("hi ");
        // The @ is appended to the text already set, as typing it would be, and the dialog read
        // next is the member list it opens.
        chat.inputEditText.getText().append("@");
        ListView members = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is Carol, and picking her makes the sent text hi @Carol and the mentions
        // field her id, 10003.
        assertEquals("Carol", members.getAdapter().getItem(2));
        members.performItemClick(null, 2, 2);
        chat.findViewById(R.id.btn_send).performClick();

        ChatPeer.Pushed pushed = carol.awaitMessage(5000);
        assertNotNull(pushed);
        assertEquals(GROUP, pushed.gid);
        assertEquals("hi @Carol", pushed.message.body.content);
        assertEquals(String.valueOf(CAROL), pushed.mentions);
        // bob, also a member, receives the same message as a group message.
        assertEquals(GROUP, bob.awaitMessage(5000).gid);
    }

    @Test
    public void revokeFromMenuReachesPeerWithinTwoMinutesOnly() throws Exception {
        bob.sendText(CAROL, 0, "other chat first", "");
        Activity_Chat chat = open(0, BOB).get();
        type(chat, "to revoke");
        long mid = bob.awaitMessage(5000).serverMid;
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == mid, 5000));

        // Moving the send time back 130 s puts it past 120 s, so the menu refuses with a toast
        // naming 120; adding the 130 s back lets the second try reach the confirm dialog.
        sent.timestamp -= 130;
        menu(chat, "to revoke", R.string.msg_revoke);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("120"));
        sent.timestamp += 130;
        menu(chat, "to revoke", R.string.msg_revoke);
        confirm();

        // Flags packet fields: a short, a skipped int, group id 0 for a one-to-one chat, the mid,
        // four skipped ints, then 64 for this revoke.
        PacketHeader flags = bob.await(20230609, 5000);
        assertNotNull(flags);
        flags.readShort();
        flags.readInt();
        assertEquals(0, flags.readInt());
        assertEquals(mid, flags.readLong());
        flags.readInt();
        flags.readInt();
        flags.readInt();
        flags.readInt();
        assertEquals(64, flags.readInt());
        assertFalse(shown(chat).contains("to revoke"));
    }

    @Test
    public void deleteOnBothSidesFromMenuReachesPeer() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        long mid = bob.sendText(ALICE, 0, "delete me", "").getLong("server_mid");
        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("delete me"), 5000));
        // The both-sides delete item sends the same flags packet as a revoke, but with 256 in the
        // last field read instead of 64.
        menu(chat, "delete me", R.string.msg_delete_ex);
        confirm();

        PacketHeader flags = bob.await(20230609, 5000);
        assertNotNull(flags);
        flags.readShort();
        flags.readInt();
        flags.readInt();
        assertEquals(mid, flags.readLong());
        flags.readInt();
        flags.readInt();
        flags.readInt();
        flags.readInt();
        assertEquals(256, flags.readInt());
        assertFalse(shown(chat).contains("delete me"));
    }

    @Test
    public void revokedAndDeletedStayGoneOnReopen() throws Exception {
        ActivityController<Activity_Chat> first = open(0, BOB);
        Activity_Chat chat = first.get();
        type(chat, "to revoke");
        long mid = bob.awaitMessage(5000).serverMid;
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == mid, 5000));
        bob.sendText(ALICE, 0, "delete me", "");
        bob.sendText(ALICE, 0, "kept", "");
        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("kept"), 5000));
        menu(chat, "to revoke", R.string.msg_revoke);
        confirm();
        assertTrue(AppDriver.idleUntil(() -> !shown(chat).contains("to revoke"), 5000));
        // The plain delete item is used here, unlike the both-sides test, and its row must also
        // stay gone after reopening.
        menu(chat, "delete me", R.string.msg_delete);
        confirm();
        assertTrue(AppDriver.idleUntil(() -> !shown(chat).contains("delete me"), 5000));
        // Destroying the first screen means the second open builds a new Activity_Chat, which has
        // to fill its rows again.
        first.pause().stop().destroy();

        List<String> again = shown(open(0, BOB).get());
        assertTrue(again.contains("kept"));
        assertFalse(again.contains("to revoke") || again.contains("delete me"));
    }

    @Test
    public void forwardPicksTargetAndSendsThere() throws Exception {
        ChatPeer carol = ChatPeer.login(driver.server, "carol", "carol123");
        Activity_Chat chat = open(0, BOB).get();
        bob.sendText(ALICE, 0, "pass it on", "");
        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("pass it on"), 5000));
        menu(chat, "pass it on", R.string.msg_forward);
        // The forward item starts Activity_Transmit, which is taken here as the chat's next
        // activity.
        android.app.Activity transmit = AppDriver.next(chat);
        assertTrue(transmit instanceof Activity_Transmit);
        transmit.findViewById(R.id.btn_club_listview).performClick();
        View screen = transmit.getWindow().getDecorView();
        AppDriver.idleUntil(() -> {
            // Each poll measures and lays out the window at 480x800 so that the list creates its
            // rows; the poll ends once a view showing Everyone exists.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            return find(screen, "Everyone") != null;
        }, 3000);
        View club = find(screen, "Everyone");
        // The climb goes from the text view up to the row that is a direct child of the list,
        // because performItemClick needs that row view and its position.
        while (!(club.getParent() instanceof AdapterView)) {
            club = (View) club.getParent();
        }
        AdapterView<?> clubs = (AdapterView<?>) club.getParent();
        int position = clubs.getPositionForView(club);
        clubs.performItemClick(club, position, clubs.getItemIdAtPosition(position));
        confirm();

        ChatPeer.Pushed pushed = carol.awaitMessage(5000);
        assertNotNull(pushed);
        assertEquals(ALICE, pushed.sender);
        // The chosen club is GROUP, so carol receives the forward as a group message from alice
        // with the original text.
        assertEquals(GROUP, pushed.gid);
        assertEquals("pass it on", pushed.message.body.content);
    }

    @Test
    public void forwardSearchWithoutMatchShowsNoRows() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        bob.sendText(ALICE, 0, "pass it on", "");
        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("pass it on"), 5000));
        menu(chat, "pass it on", R.string.msg_forward);
        Activity_Transmit transmit = (Activity_Transmit) AppDriver.next(chat);
        View screen = transmit.getWindow().getDecorView();
        for (String query : new String[] {"bob", "bobz"}) {
            // The search listener is called directly, and the screen is laid out again so that the
            // result list's children reflect the query: bob gives rows, bobz none.
            transmit.onQueryTextChange(query);
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            assertEquals(query.equals("bob"), transmit.searchResultList.getChildCount() > 0);
        }
    }

    /** The mids of the next 20230615 receipt with status that peer gets; null after 5 s. */
    private static List<Long> receipt(ChatPeer peer, int status) throws Exception {
        // Each receipt is awaited for up to 5 s, and receipts with another status are skipped, so
        // a status 4 receipt can arrive before the 32 one is found.
        for (PacketHeader in; (in = peer.await(20230615, 5000)) != null; ) {
            in.readShort();
            in.readSignedByte();
            in.readInt();
            in.readInt();
            // The fields before the status (a short, a byte, two ints and a byte) are read only to
            // reach it.
            in.readSignedByte();
            int got = in.readInt();
            List<Long> mids = new ArrayList<>();
            for (int n = in.readShort(); n > 0; n--) {
                mids.add(in.readLong());
            }
            if (got == status) {
                return mids;
            }
        }
        return null;
    }

    @Test
    public void readReceiptsSentOnOpenAndShownOnOwnRow() throws Exception {
        long unread = bob.sendText(ALICE, 0, "read me", "").getLong("server_mid");
        // Status 4 arrives as soon as the message reaches alice; status 32 for the same mid is
        // sent only after the chat opens.
        assertEquals(List.of(unread), receipt(bob, 4));
        Activity_Chat chat = open(0, BOB).get();
        assertEquals(List.of(unread), receipt(bob, 32));

        type(chat, "did you");
        long mine = bob.awaitMessage(5000).serverMid;
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == mine, 5000));
        bob.reportRead(ALICE, mine);
        // Only bit 32 is tested, since bob's read report sets it on alice's own row while other
        // status bits may stay set.
        assertTrue(AppDriver.idleUntil(() -> (sent.status & 32) != 0, 5000));
    }

    @Test
    public void pullingDownLoadsOlderHistory() throws Exception {
        for (int i = 1; i <= 12; i++) {
            bob.sendText(ALICE, 0, "old " + i, "");
        }
        // The wait ends once loading from storage returns 10 rows; the opened screen then shows
        // old 12 but not old 2.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.dataDb.loadMessages(0, BOB, 0).size() == 10, 5000));
        Activity_Chat chat = open(0, BOB).get();
        assertFalse(shown(chat).contains("old 2"));
        assertTrue(shown(chat).contains("old 12"));

        // The refresh listener the screen gives its pull-down layout (a pull gesture's end).
        new listener.ChatHolder((Object) chat, 23).onRefresh();

        assertTrue(AppDriver.idleUntil(() -> shown(chat).contains("old 1"), 3000));
        // The loaded older messages go above the newer ones, so old 1 comes before old 12.
        assertTrue(shown(chat).indexOf("old 1") < shown(chat).indexOf("old 12"));
    }

    @Test
    public void olderDayAddedLateGetsOneDividerAboveItsMessages() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        // Noon in seconds keeps today - 60 inside today and puts today - 86400 in yesterday,
        // whatever time the test runs.
        long today = noon.getTimeInMillis() / 1000L;
        // today, then yesterday, then an earlier message of today, as history arrives
        long[][] added = {{901, today}, {902, today - 86400}, {903, today - 60}};
        for (long[] a : added) {
            ChatMessage m = new ChatMessage();
            m.localId = a[0];
            m.timestamp = a[1];
            m.body.content = "m" + a[0];
            // The messages are added out of time order, as history arrives, and addMessage has to
            // place each one and its divider.
            chat.adapter.addMessage(m);
        }
        List<String> rows = new ArrayList<>();
        for (Object item : chat.adapter.messages) {
            ChatMessage m = (ChatMessage) item;
            rows.add(m.body.kind == app.chat.protocol.MessageType.EMT_DATE ? "date" : m.body.content);
        }
        // Rows are in time order with one divider heading each day: yesterday's m902, then today's
        // divider, then m903 (noon minus 60 s) before m901 (noon).
        assertEquals(List.of("date", "m902", "date", "m903", "m901"), rows);
    }

    @Test
    public void groupOwnerRevokesAfterTwoMinutes() throws Exception {
        Activity_Chat chat = open(1, GROUP).get();
        type(chat, "owner says");
        long mid = bob.awaitMessage(5000).serverMid;
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == mid, 5000));
        // The send time is moved 130 s back, past the 120 s that stopped the one-to-one revoke,
        // yet here the confirm dialog appears and the flags packet reaches bob with GROUP in its
        // third field.
        sent.timestamp -= 130;
        menu(chat, "owner says", R.string.msg_revoke);
        confirm();

        PacketHeader flags = bob.await(20230609, 5000);
        assertNotNull(flags);
        flags.readShort();
        flags.readInt();
        assertEquals(GROUP, flags.readInt());
        assertEquals(mid, flags.readLong());
    }

    @Test
    public void textIsNotSentBlankOrOffline() throws Exception {
        Activity_Chat chat = open(0, BOB).get();
        int rows = chat.adapter.messages.size();
        // The blank text is sent while still online, and the row count taken before shows that it
        // added nothing.
        type(chat, "   ");
        driver.stop();
        driver = null;
        // Stopping the driver ends the session, and the second send is tried only once
        // networkMonitor reports the session unauthenticated.
        assertTrue(AppDriver.idleUntil(() -> !AppMain.instance.networkMonitor.authenticated, 5000));
        type(chat, "nobody hears");

        assertEquals(chat.getString(R.string.offline_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(rows, chat.adapter.messages.size());
        // The text typed while offline stays in the input instead of being cleared.
        assertEquals("nobody hears", chat.inputEditText.getText().toString());
    }

    @Test
    public void draftSavedOnLeaveIsRestoredOnOpen() throws Exception {
        bob.sendText(ALICE, 0, "start", "");
        // A condition that never holds makes idleUntil simply run the main looper for 500 ms.
        AppDriver.idleUntil(() -> false, 500);
        ActivityController<Activity_Chat> first = open(0, BOB);
        first.get().inputEditText.setText("half typed");
        // Leaving the screen saves the half-typed text, and a new screen for the same chat puts it
        // back in the input.
        first.pause().stop().destroy();

        Activity_Chat again = open(0, BOB).get();
        assertEquals("half typed", again.inputEditText.getText().toString());
    }
}
