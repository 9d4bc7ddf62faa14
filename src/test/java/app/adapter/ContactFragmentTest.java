/*
 * Drives the real main screen through AppDriver, logged in against the test server, and reads the
 * contacts tab the way a user sees it: each adapter row is flattened to the text of its visible
 * TextViews and compared as a plain string. Rows are tapped through the list's own click and
 * long-click listeners. Changes that arrive asynchronously (the contact tree, expanding, server
 * replies) are awaited with AppDriver.idleUntil and a timeout rather than asserted at once. Each
 * test builds its own driver and stops it in finally, whether or not its assertions pass.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.chat.model.Channel;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.ChatPeer;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.widget.QuickIndexBarContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import search.SearchPanel;

/**
 * The contacts tab signed in as alice against the seed's department tree: expanding departments
 * and opening a chat, the clubs page, and inviting a contact to a club; in run mode 1 the A-Z
 * friend list and its letter index.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    /**
     * Joins the row's texts with no separator, in depth-first order, so a letter header "B"
     * followed by the name "Bob" reads as "BBob".
     */
    private static String text(View row) {
        List<String> out = new ArrayList<>();
        collect(row, out);
        return String.join("", out);
    }

    /**
     * Only the TextView's own visibility is checked; the walk still descends into every ViewGroup,
     * so text inside a hidden parent group is still collected.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Builds every row fresh from the adapter with no convertView, so the result follows the
     * adapter's data rather than the views the ListView currently holds.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * The freshly built row is passed as the clicked view, and the position doubles as the item
     * id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void departmentsExpandAndAMemberOpensTheChat() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            ListView list = main.pagerAdapter.contactFragment.contactListView;
            // After login the tree starts collapsed: only the top department is listed until it is
            // tapped.
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
            assertEquals(List.of("Head office ( 0 / 3 )"), rows(list));
            // Expanding the top inserts its two sub-departments right after it, taking the count
            // from 1 to 3.
            tap(list, 0);
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 3, 2000));
            assertEquals(List.of("Head office ( 0 / 3 )", "Sales ( 0 / 1 )", "Engineering ( 0 / 2 )"), rows(list));
            // Expanding Engineering, at position 2, adds its two members after it (3 to 5 rows),
            // so position 3 is Bob.
            tap(list, 2);
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 5, 2000));
            assertEquals("Bob", rows(list).get(3));
            tap(list, 3);
            // Tapping a member starts Activity_Chat; flag_id carries Bob's uid, 10002, the same
            // uid the long-press test uses for him.
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
            assertEquals(10002L, chat.getLongExtra("flag_id", 0));
            // Collapsing the top hides everything under it.
            tap(list, 0);
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1, 2000));
        } finally {
            driver.stop();
        }
    }

    @Test
    public void aColleagueRegisteredMeanwhileShowsAfterTheNextKernelLogin() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            ListView list = main.pagerAdapter.contactFragment.contactListView;
            // dept_id "3" puts Dave under Engineering, whose count the test later expects to rise
            // from 2 to 3 along with Head office's from 3 to 4.
            JSONObject dave = new JSONObject().put("account", "dave").put("name", "Dave New")
                    .put("password", AppMain.md5("dave1234")).put("dept_id", "3");
            // A result of 1 is taken as a successful registration.
            assertEquals(1, new ChatPeer(driver.server).post("/api/v12/register/new", dave).getInt("result"));
            // Her link drops; the app logs in again and the login/update reply holds dave.
            AppDriver.online(main);
            AppMain.instance.networkMonitor.reset();
            // Head office and Engineering count one member more, online or not.
            assertTrue(AppDriver.idleUntil(() -> String.join("", rows(list)).endsWith(" / 4 )"), 10000));
            tap(list, 0);
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 3, 2000));
            // Row 2 is Engineering, now ending in " / 3 )" instead of " / 2 )".
            assertTrue(rows(list).get(2).endsWith(" / 3 )"));
            // The query is set without submitting and the results are read immediately, so the
            // search is expected to run on the query change itself.
            main.pagerAdapter.recentFragment.searchView.setQuery("dave", false);
            assertEquals(1, SearchPanel.getInstance().results.size());
            assertEquals("Dave New", ((Channel) SearchPanel.getInstance().results.get(0)).name);
        } finally {
            driver.stop();
        }
    }

    @Test
    public void inRunMode1TheLetterIndexScrollsTheFriendListToTheLetter() throws Exception {
        // Uses the friends seed instead of the default one, for the run-mode-1 A-Z friend list
        // rather than the department tree.
        AppDriver driver = new AppDriver("src/test/resources/main/friends-seed.json");
        try {
            Activity_Main main = driver.login("alice", "alice123");
            ContactFragment contacts = main.pagerAdapter.contactFragment;
            ListView list = contacts.contactListView;
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
            // Alice herself is not listed; each first letter heads its rows.
            assertEquals(List.of("BBob", "CCarol", "DDave"), rows(list));
            QuickIndexBarContact bar = contacts.quickIndexBar;
            assertEquals(View.VISIBLE, bar.getVisibility());
            int letter = bar.letters.indexOf("C");
            // Aims at the middle of the letter's cell: topOffset + itemHeight * (index + 0.5); for
            // index 2, itemHeight 40 and topOffset 10 that is 10 + 40 * 2.5 = 110.
            float y = bar.topOffset + bar.itemHeight * (letter + 0.5f);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
            // A condition that is never true just runs the looper for 100 ms so posted work
            // completes; the false result is ignored.
            AppDriver.idleUntil(() -> false, 100);
            assertEquals("C", contacts.tipView.getText().toString());
            assertEquals(View.VISIBLE, contacts.tipView.getVisibility());
            // "C" selects position 1 because the rows are Bob, Carol, Dave.
            assertEquals(1, list.getSelectedItemPosition());
            // The tip goes a second after the last letter.
            assertTrue(AppDriver.idleUntil(() -> contacts.tipView.getVisibility() == View.GONE, 3000));
        } finally {
            driver.stop();
        }
    }

    @Test
    public void theClubsPageListsTheClubsAndOpensTheirChat() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            ContactFragment contacts = main.pagerAdapter.contactFragment;
            // Clicking segment 1 switches the inner pager to the clubs page, checked at once, so
            // the switch is synchronous.
            contacts.segmentedButton.segmentViews.get(1).performClick();
            assertEquals(1, contacts.viewPager.getCurrentItem());
            assertEquals(List.of("Everyone"), rows(contacts.clubListView));
            tap(contacts.clubListView, 0);
            Intent chat = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
            // flag_type 1 with flag_id 1001 identifies the club Everyone rather than a person.
            assertEquals(1, chat.getIntExtra("flag_type", 0));
            assertEquals(1001L, chat.getLongExtra("flag_id", 0));
        } finally {
            driver.stop();
        }
    }

    @Test
    public void aLongPressInvitesTheContactToAClubAliceManages() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
            // Bob first leaves Everyone (action 9, himself as both root_uid and member), so alice
            // manages a club he is not in; without this there would be nothing to invite him to.
            JSONObject leave = new JSONObject();
            leave.put("action", "9");
            leave.put("gid", "1001");
            leave.put("root_uid", "10002");
            leave.put("group_name", "Everyone");
            leave.put("group_member", "10002");
            bob.post("/api/v12/group/deluser", leave);
            ListView list = main.pagerAdapter.contactFragment.contactListView;
            // These waits don't assert their result; if expanding failed, the long-press on
            // position 3 below would hit the wrong row or fail.
            AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
            tap(list, 0);
            AppDriver.idleUntil(() -> list.getAdapter().getCount() == 3, 2000);
            tap(list, 2);
            AppDriver.idleUntil(() -> list.getAdapter().getCount() == 5, 2000);
            // Position 3 is Bob again after expanding Head office and Engineering; the long-click
            // listener is called directly.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(3, null, list), 3, 3);
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.invite_to_groups), menu.getListView().getAdapter().getItem(0));
            menu.getListView().performItemClick(null, 0, 0);
            // The club choice only appears after work the test waits up to 5 s for, detected as a
            // newer dialog than the menu.
            assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != menu, 5000));
            AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Everyone", groups.getListView().getAdapter().getItem(0));
            groups.getListView().performItemClick(null, 0, 0);
            // Bob is in Everyone again: nothing is left to invite him to.
            JSONObject ask = new JSONObject();
            // Asks which clubs alice (10001) can invite Bob (10002) to; an empty list means the
            // invite was accepted. Exceptions count as not yet, so polling continues until the
            // timeout.
            ask.put("action", "0");
            ask.put("uid", "10001");
            ask.put("target_uid", "10002");
            assertTrue(AppDriver.idleUntil(() -> {
                try {
                    return bob.post("/api/v12/group/manageable", ask).getJSONArray("groups").length() == 0;
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
            bob.close();
        } finally {
            driver.stop();
        }
    }
}
