package garmefen.store;

import static org.junit.Assert.assertEquals;

import app.chat.model.SearchHit;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.CppLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the recent list's store (help_recent): the order of the rows and the unread
 * counts, on a signed-in user's own database files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentStoreTest {
    private AppMain app;
    private RecentStore recent;

    @Before
    public void openUserDatabases() {
        app = AppMain.instance;
        app.cppLib = new CppLib();
        app.userFolder = "127.0.0.1";
        app.currentUid = 10001;
        app.createDirectories();
        app.initDatabases();
        app.prefs.initUserConfig();
        recent = app.recentDb;
    }

    private List<Long> order() {
        List<Long> ids = new ArrayList<>();
        for (SearchHit hit : recent.listRecents(false)) {
            ids.add(hit.hitId);
        }
        return ids;
    }

    @Test
    public void pinnedChatsComeFirstThenTheNewest() {
        recent.addRecent(0, 10002, "Bob", 0, "hi", 1, 100);
        recent.addRecent(1, 1001, "Everyone", 0, "hello", 1, 300);
        recent.addRecent(0, 10003, "Carol", 0, "yo", 1, 200);
        assertEquals(List.of(1001L, 10003L, 10002L), order());
        app.prefs.putBoolean("betop_user_10002", true);
        assertEquals(List.of(10002L, 1001L, 10003L), order());
        // A new message moves a row up among the unpinned ones.
        recent.updateUnreadCount(0, 10003, 1, 400, "again", 1);
        assertEquals(List.of(10002L, 10003L, 1001L), order());
    }

    @Test
    public void unreadCountsAddUpUntilTheChatIsRead() {
        recent.updateUnreadCount(0, 10002, 1, 100, "one", 1);
        recent.updateUnreadCount(0, 10002, 1, 101, "two", 1);
        // One's own message in the same chat adds nothing.
        recent.updateUnreadCount(0, 10002, 0, 102, "mine", 1);
        SearchHit hit = recent.getRecent(0, 10002);
        assertEquals(2, hit.hitRank);
        assertEquals("mine", hit.hitText);
        // A recent/download row (-1) keeps the count; the login statistics give it anew.
        recent.addRecent(0, 10002, "Bob", -1, "", 0, 103);
        assertEquals(2, recent.getRecent(0, 10002).hitRank);
        recent.addRecent(0, 10002, "Bob", 5, "", 0, 104);
        assertEquals(5, recent.getRecent(0, 10002).hitRank);
    }

    @Test
    public void aKeepListDeletesOnlyReadRowsOutsideIt() {
        recent.addRecent(0, 10002, "Bob", 0, "hi", 1, 100);
        recent.addRecent(0, 10003, "Carol", 3, "yo", 1, 200);
        recent.addRecent(1, 1001, "Everyone", 0, "hello", 1, 300);
        ArrayList<android.util.Pair<Integer, Long>> keep = new ArrayList<>();
        keep.add(new android.util.Pair<>(1, 1001L));
        recent.deleteRecents(keep);
        assertEquals(List.of(1001L, 10003L), order());
    }
}
