/*
 * Logs in as alice through AppDriver and types into the recent tab's search view. It checks both
 * the shown list and SearchPanel's results, then clicks the first row and reads the intent that
 * was started.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.chat.model.Channel;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's search signed in as alice: typing in a tab's search box lists the matching
 * users; a result opens the chat and closes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    @Test
    public void typingListsMatchingUsersAndAResultOpensTheChat() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            SearchPanel panel = SearchPanel.getInstance();
            // Passing false sets the query without submitting it, so typing alone must fill the
            // list.
            main.pagerAdapter.recentFragment.searchView.setQuery("bo", false);
            ListView results = main.findViewById(R.id.lv_searchresult);
            assertEquals(View.VISIBLE, results.getVisibility());
            assertEquals(1, results.getAdapter().getCount());
            assertEquals(10002L, ((Channel) panel.results.get(0)).channelId);
            // The row's view is taken from the adapter so the click reaches the list's item
            // listener with position 0.
            results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
            // The chat opens with the found user's id in the flag_id extra: 10002, the only match
            // for "bo".
            assertEquals(10002L, chat.getLongExtra("flag_id", 0));
            assertEquals(View.GONE, results.getVisibility());
        } finally {
            driver.stop();
        }
    }
}
