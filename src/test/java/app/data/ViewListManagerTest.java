package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.Channel;

/** The user cache (AppMain.userCache) as the kernel's friend pushes fill it. */
@RunWith(RobolectricTestRunner.class)
public class ViewListManagerTest {
    final ViewListManager users = AppMain.instance.userCache;

    @Test
    public void addedUserIsFoundAndUpdatedInPlace() {
        users.addItem(10002, "", "bob", (short) 1);
        users.addItem(10002, "", "bobby", (short) 1);
        users.rebuildSections();

        assertEquals(1, users.pending.size());
        assertEquals("bobby", users.findItem(10002).channelTopic);
        assertNull(users.findItem(10003));
    }

    @Test
    public void usersSortByPinyinAndAreFoundByInitials() {
        users.addItem(10002, "", "张三", (short) 1);
        users.addItem(10003, "", "李四", (short) 1);
        users.addItem(10004, "", "Dave", (short) 1);
        users.addItem(10005, "", "阿明", (short) 1);
        users.rebuildSections();

        ArrayList<Long> order = new ArrayList<>();
        for (Object user : users.pending) {
            order.add(((Channel) user).channelId);
        }
        assertEquals(Arrays.asList(10005L, 10004L, 10003L, 10002L), order);
        assertEquals(Arrays.asList("A", "D", "L", "Z"), users.holder);
        ArrayList<Channel> found = new ArrayList<>();
        assertEquals(1, users.search("zs", found));
        assertSame(users.findItem(10002), found.get(0));
    }

    /** The seed's department tree (AppMain.groupCache), in the order help_dept gives it. */
    private ViewListManager tree() {
        ViewListManager tree = AppMain.instance.groupCache;
        tree.addNode(1, 0, "Head office", 0, false);
        tree.addNode(2, 1, "Sales", 1, true);
        tree.addNode(3, 1, "Engineering", 1, true);
        tree.addNode(4, 3, "Mobile team", 2, true);
        users.addItem(10001, "alice", "Alice", (short) 1);
        users.addItem(10002, "bob", "Bob", (short) 1);
        users.addItem(10003, "carol", "Carol", (short) 1);
        tree.findNode(2).addEntry(0, 10001, 2);
        tree.findNode(3).addEntry(0, 10002, 3);
        tree.findNode(4).addEntry(0, 10003, 4);
        tree.rebuildTree();
        return tree;
    }

    private static ArrayList<String> rows(ArrayList<app.chat.model.ChatState> states) {
        ArrayList<String> out = new ArrayList<>();
        for (app.chat.model.ChatState s : states) {
            out.add(s.active ? s.conversation.level + ":" + s.conversation.name : "user:" + s.channel.channelTopic);
        }
        return out;
    }

    @Test
    public void expandingShowsMembersAndSubdepartmentsAndCollapsingHidesAllBelow() {
        ViewListManager tree = tree();
        assertEquals(Arrays.asList("0:Head office"), rows(tree.collectSelected(0)));
        tree.toggleSelection(0, 1);
        tree.toggleSelection(0, 3);
        assertEquals(Arrays.asList("0:Head office", "1:Sales", "1:Engineering", "user:Bob", "2:Mobile team"),
                rows(tree.collectSelected(0)));
        // The picker (mode 1) keeps its own expanded nodes.
        assertEquals(Arrays.asList("0:Head office"), rows(tree.collectSelected(1)));
        tree.toggleSelection(0, 1);
        tree.toggleSelection(0, 1);
        assertEquals(Arrays.asList("0:Head office", "1:Sales", "1:Engineering"), rows(tree.collectSelected(0)));
    }

    @Test
    public void departmentCountsTakeInTheirSubdepartments() {
        ViewListManager tree = tree();
        // Bob online (state 1); Alice and Carol offline (7, as a new user starts).
        users.setStatus(1, 10002);
        tree.rebuildTree();
        assertEquals(3, tree.findNode(1).count);
        assertEquals(1, tree.findNode(1).role);
        assertEquals(2, tree.findNode(3).count);
        assertEquals(1, tree.findNode(3).role);
        assertEquals(0, tree.findNode(4).role);
    }
}
