package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.chat.model.SearchHit;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.ChatPeer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The recent tab signed in as alice: a message from bob gives a row with its preview and unread
 * badge; a tap opens the chat, the long-press menu (its one action) removes the row. The rows
 * another device uploaded come with the login (recent/download).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListFragmentTest {

    @Test
    public void aMessageGivesARowThatOpensTheChatAndCanBeRemoved() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            RecentListFragment recent = main.pagerAdapter.recentFragment;
            ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
            bob.sendText(10001, 0, "hi alice", "");
            // The tab badge comes with the delayed unread refresh (600 ms).
            assertTrue(AppDriver.idleUntil(() -> recent.items.size() == 1
                    && main.unreadMsgView.getVisibility() == View.VISIBLE, 5000));
            // The list's row 0 is the search header.
            ListView list = recent.listView;
            View row = list.getAdapter().getView(1, null, list);
            RecentItemHolder holder = (RecentItemHolder) row.getTag();
            assertEquals("Bob", holder.nameView.getText().toString());
            assertEquals("hi alice", holder.messageView.getText().toString());
            assertEquals("1", holder.badgeView.getText().toString());
            // The row's time is the message's send time (seconds), not its server id.
            long sent = ((SearchHit) recent.items.get(0)).hitTime;
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);
            list.performItemClick(row, 1, 1);
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
            assertEquals(10002L, chat.getLongExtra("flag_id", 0));
            list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
            recent.onContextItemSelected(new RoboMenuItem(0));
            assertTrue(AppDriver.idleUntil(() -> recent.items.isEmpty()
                    && main.unreadMsgView.getVisibility() == View.INVISIBLE, 5000));
            bob.close();
        } finally {
            driver.stop();
        }
    }

    @Test
    public void theRecentChatsAnotherDeviceUploadedComeWithTheLogin() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            ChatPeer other = ChatPeer.login(driver.server, "alice", "alice123");
            JSONObject row = new JSONObject().put("flag_type", 1).put("flag_id", 1001).put("name", "Everyone")
                    .put("msg", "see you").put("msg_type", 0).put("content_type", 0).put("time_stamp", 1700000000L);
            JSONObject upload = new JSONObject().put("action", "35").put("uid", "10001")
                    .put("contacts", new JSONArray().put(row));
            other.post("/api/v12/recent/upload", upload);
            other.close();
            Activity_Main main = driver.login("alice", "alice123");
            RecentListFragment recent = main.pagerAdapter.recentFragment;
            // With a recent chat the main screen opens on the recent tab.
            assertTrue(AppDriver.idleUntil(() -> recent.items.size() == 1 && main.pager.getCurrentItem() == 0, 5000));
            ListView list = recent.listView;
            RecentItemHolder holder = (RecentItemHolder) list.getAdapter().getView(1, null, list).getTag();
            assertEquals("Everyone", holder.nameView.getText().toString());
            assertEquals("see you", holder.messageView.getText().toString());
        } finally {
            driver.stop();
        }
    }
}
