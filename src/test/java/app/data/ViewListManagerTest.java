package app.data;

import static org.junit.Assert.assertEquals;

import app.chat.model.ChatState;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The department tree of the contacts tab (AppMain.groupCache): rows, levels, expand and
 * collapse, built as the login data fills it (the seed's tree).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewListManagerTest {
    private ViewListManager tree;

    @Before
    public void fill() {
        AppMain app = AppMain.instance;
        tree = app.groupCache;
        // In the order help_dept gives them (by sort).
        tree.addNode(1, 0, "Head office", 0, false);
        tree.addNode(2, 1, "Sales", 1, true);
        tree.addNode(3, 1, "Engineering", 1, true);
        tree.addNode(4, 3, "Mobile team", 2, true);
        app.userCache.addItem(10001, "alice", "Alice", (short) 1);
        app.userCache.addItem(10002, "bob", "Bob", (short) 1);
        app.userCache.addItem(10003, "carol", "Carol", (short) 1);
        tree.findNode(2).addEntry(0, 10001, 2);
        tree.findNode(3).addEntry(0, 10002, 3);
        tree.findNode(4).addEntry(0, 10003, 4);
        tree.rebuildTree();
    }

    private static List<String> rows(ArrayList<ChatState> states) {
        List<String> out = new ArrayList<>();
        for (ChatState s : states) {
            out.add(s.active ? s.conversation.level + ":" + s.conversation.name : "user:" + s.channel.channelTopic);
        }
        return out;
    }

    @Test
    public void expandShowsMembersAndSubdepartmentsUnderTheirParent() {
        assertEquals(List.of("0:Head office"), rows(tree.collectSelected(0)));
        tree.toggleSelection(0, 1);
        assertEquals(List.of("0:Head office", "1:Sales", "1:Engineering"), rows(tree.collectSelected(0)));
        tree.toggleSelection(0, 3);
        assertEquals(List.of("0:Head office", "1:Sales", "1:Engineering", "user:Bob", "2:Mobile team"),
                rows(tree.collectSelected(0)));
        tree.toggleSelection(0, 4);
        assertEquals(List.of("0:Head office", "1:Sales", "1:Engineering", "user:Bob", "2:Mobile team", "user:Carol"),
                rows(tree.collectSelected(0)));
    }

    @Test
    public void collapsingAParentCollapsesItsDescendants() {
        tree.toggleSelection(0, 1);
        tree.toggleSelection(0, 3);
        tree.toggleSelection(0, 1);
        assertEquals(List.of("0:Head office"), rows(tree.collectSelected(0)));
        tree.toggleSelection(0, 1);
        assertEquals(List.of("0:Head office", "1:Sales", "1:Engineering"), rows(tree.collectSelected(0)));
    }

    @Test
    public void departmentCountsTakeInTheirSubdepartments() {
        // Bob online (state 1); Alice and Carol offline (7, as a new user starts).
        AppMain.instance.userCache.setStatus(1, 10002);
        tree.rebuildTree();
        assertEquals(3, tree.findNode(1).count);
        assertEquals(1, tree.findNode(1).role);
        assertEquals(2, tree.findNode(3).count);
        assertEquals(1, tree.findNode(3).role);
        assertEquals(0, tree.findNode(4).role);
    }

    @Test
    public void eachPickerModeKeepsItsOwnExpandedNodes() {
        tree.toggleSelection(1, 1);
        assertEquals(List.of("0:Head office"), rows(tree.collectSelected(0)));
        assertEquals(3, tree.collectSelected(1).size());
    }
}
