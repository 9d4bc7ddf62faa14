/*
 * Runs club jobs as alice, owner of club 1001 in the default seed, through the app's screens while
 * bob, logged in over the protocol, gets the group events they cause. @Before starts the driver
 * and both logins. Each test then acts on a screen and checks bob's next 20230607 packet, plus
 * bob's general view polled from the API where a change must persist. groupEvent and clubInfo are
 * static so Activity_ClubInfoTest reuses them with its own drivers. The event types asserted here
 * are 5 for creation, 3 for dismissal, 2 for an edit and 1 for a removal.
 */
package com.garmefen.garmefen.club;

import static com.garmefen.garmefen.AppDriver.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.ChatPeer;
import com.garmefen.garmefen.R;

import app.adapter.ContactFragment;
import app.adapter.NodeHolder;
import app.chat.model.Member;
import app.packet.PacketHeader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Club jobs as alice (owner of club 1001 "Everyone") runs them, bob listening over the protocol. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    @Before
    public void login() throws Exception {
        driver = new AppDriver();
        main = driver.login("alice", "alice123");
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
    }

    @After
    public void stop() throws Exception {
        driver.stop();
    }

    /** The next 20230607 bob gets: its gid, name and event type; in is left at what follows. */
    static Object[] groupEvent(PacketHeader in) {
        // Reads the head in the writer's order: a short, an int, the gid (widened to long), an
        // int, a long and the name; the next byte is the event type.
        in.readShort();
        in.readInt();
        long gid = in.readInt();
        in.readInt();
        in.readLong();
        String name = in.readString((short) 1);
        // The elements come back boxed as Long, String and Integer, so callers compare with boxed
        // values or cast.
        return new Object[]{gid, name, (int) in.readSignedByte()};
    }

    /** Bob's view of club 1001 on the server. */
    private JSONObject general() throws Exception {
        JSONObject ask = new JSONObject();
        // Asked as uid 10002, so the reply is bob's view of the club, not alice's.
        ask.put("action", 6);
        ask.put("uid", "10002");
        ask.put("gid", "1001");
        return bob.post("/api/v12/group/general", ask);
    }

    /** Club 1001's info screen opened from main once the club is loaded, its switches bound. */
    static Activity_ClubInfo clubInfo(Activity main) throws Exception {
        // Waits up to ten seconds for the club to reach chatStore before the screen is built for
        // it.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) != null, 10000));
        // The club id goes in the cid extra as a long.
        Intent intent = new Intent(main, Activity_ClubInfo.class).putExtra("cid", 1001L);
        Activity_ClubInfo info = Robolectric.buildActivity(Activity_ClubInfo.class, intent).setup().get();
        // banSpeakSwitch gets its listener once the screen has bound its switches; only then are
        // they ready to be tapped.
        assertTrue(AppDriver.idleUntil(() -> info.banSpeakSwitch.listener != null, 5000));
        return info;
    }

    @Test
    public void createClub() throws Exception {
        shadowOf(main).clickMenuItem(R.id.id_popmenu_newclub);
        Activity_CreateClub create = (Activity_CreateClub) AppDriver.next(main);
        ContactFragment contacts = create.pagerAdapter.chatFragment;
        // onContactClick is called directly with a holder whose only view is selectBox, picking
        // user 10002 without going through the list.
        NodeHolder row = new NodeHolder();
        row.selectBox = new ImageView(create);
        // One member picked: with alice counted, the first Next goes on.
        contacts.onContactClick(AppMain.instance.userCache.findItem(10002L), row);
        shadowOf(create).clickMenuItem(R.id.nextMenuItem);
        Activity_CreateClub_Info info = (Activity_CreateClub_Info) AppDriver.next(create);
        info.nameInput.setText("Tea");
        shadowOf(info).clickMenuItem(R.id.nextMenuItem);

        // Creation must reach bob as type 5 with the chosen name, and the gid it carries must
        // already map to a room titled Tea in chatStore.
        Object[] event = groupEvent(bob.await(20230607, 5000));
        assertEquals("Tea", event[1]);
        assertEquals(5, event[2]);
        assertEquals("Tea", AppMain.instance.chatStore.findRoom((Long) event[0]).title);
        // peekNextStartedActivity leaves the started intent in place while polling for the chat
        // screen.
        assertTrue(AppDriver.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                && Activity_Chat.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()), 5000));
    }

    /** Dismiss, confirmed: bob is told (ESG_DISMISS), the club leaves alice's app and the screen closes. */
    @Test
    public void dismiss() throws Exception {
        Activity_ClubInfo info = clubInfo(main);
        shadowOf(info).clickMenuItem(R.id.action_dismiss);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, groupEvent(bob.await(20230607, 5000))[2]);
        // The screen must be finishing as soon as bob has the event, while the club's removal from
        // chatStore is polled for.
        assertTrue(info.isFinishing());
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.chatStore.findRoom(1001L) == null, 5000));
    }

    /** Waits until bob's view of club 1001 on the server satisfies check. */
    private boolean serverShows(java.util.function.Predicate<JSONObject> check) throws Exception {
        // A failed request counts as false, so polling goes on until the five-second limit.
        return AppDriver.idleUntil(() -> {
            try {
                return check.test(general());
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    /** Rename (reaches the server and bob as an edit event), then the ban-speak switch. */
    @Test
    public void renameAndBanSpeak() throws Exception {
        Activity_ClubInfo info = clubInfo(main);
        // Club 1001 starts with three members in the default seed.
        assertEquals("3", info.memberCountText.getText().toString());
        info.nameEditRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText("Staff");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename reaches bob as type 2; its payload is not read here.
        Object[] event = groupEvent(bob.await(20230607, 5000));
        assertEquals(2, event[2]);
        assertTrue(serverShows(g -> g.optString("group_name").equals("Staff")));

        // A down then an up touch at (1,1) toggles the switch through its touch handling.
        info.banSpeakSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        info.banSpeakSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(serverShows(g -> g.optInt("ban_speak") == 1));
    }

    /** The member list, owner first; carol made a manager, then removed. */
    @Test
    public void clubUsers() throws Exception {
        Activity_ClubInfo info = clubInfo(main);
        shadowOf(info).clickMenuItem(R.id.action_deluser);
        Activity_ClubUsers users = (Activity_ClubUsers) AppDriver.next(info);
        // The member list loads asynchronously; three rows are expected, alice at 0 and carol
        // (10003) at 2.
        assertTrue(AppDriver.idleUntil(() -> users.userAdapter.getCount() == 3, 5000));
        assertEquals(10001L, ((Member) users.userAdapter.getItem(0)).id);
        assertEquals(10003L, ((Member) users.userAdapter.getItem(2)).id);
        ListView list = users.listView;
        TextView ownerTag = users.userAdapter.getView(0, null, list).findViewById(R.id.owner_tag);
        assertEquals(View.VISIBLE, ownerTag.getVisibility());
        assertEquals(users.getString(R.string.clubinfo_16), ownerTag.getText().toString());

        // Long-pressing row 2 (carol) opens an item dialog; taking its first entry must add 10003
        // to the server's managers array.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertTrue(serverShows(g -> g.optJSONArray("managers").toString().contains("10003")));

        // The remove control on a fresh row view for position 2 opens a confirmation; confirming
        // must reach bob as type 1 and drop the count to 2.
        users.userAdapter.getView(2, null, list).findViewById(R.id.node_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Object[] event = groupEvent(bob.await(20230607, 5000));
        assertEquals(1, event[2]);
        assertTrue(serverShows(g -> g.optInt("member_count") == 2));
    }
}
