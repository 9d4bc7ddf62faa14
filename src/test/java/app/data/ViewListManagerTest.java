/*
 * Exercises the shared user cache in AppMain.instance: users are added by id with addItem, and
 * rebuildSections runs before pending (the rows), holder (the section letters), findItem or search
 * are read. One test checks that a second add with the same id updates the existing entry instead
 * of adding a row. The other checks ordering by pinyin and lookup by initials.
 */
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
        // The rows and section letters are read only after rebuildSections, so the adds above are
        // reflected in them.
        users.rebuildSections();

        assertEquals(1, users.pending.size());
        assertEquals("bobby", users.findItem(10002).name);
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
        // The order follows the initials A, D, L and Z of 阿明, Dave, 李四 and 张三, not the order in
        // which they were added.
        assertEquals(Arrays.asList(10005L, 10004L, 10003L, 10002L), order);
        assertEquals(Arrays.asList("A", "D", "L", "Z"), users.holder);
        ArrayList<Channel> found = new ArrayList<>();
        // zs matches the initials of 张三 only, so search reports one hit, and the entry found is
        // the same object findItem returns.
        assertEquals(1, users.search("zs", found));
        assertSame(users.findItem(10002), found.get(0));
    }
}
