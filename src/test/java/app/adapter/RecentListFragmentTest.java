package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.ChatPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The recent tab signed in as alice: a message from bob gives a row with its preview and unread
 * badge; a tap opens the chat, the long-press menu removes the row.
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
            list.performItemClick(row, 1, 1);
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
            assertEquals(10002L, chat.getLongExtra("flag_id", 0));
            list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
            recent.onContextItemSelected(new RoboMenuItem(0));
            assertTrue(AppDriver.idleUntil(() -> recent.items.isEmpty(), 5000));
            bob.close();
        } finally {
            driver.stop();
        }
    }
}
