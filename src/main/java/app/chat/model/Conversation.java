/*
 * Holds a conversation's ids, name, numeric attributes and flags, plus an Entry list keyed by user
 * id and chat id and a list of other ids. addMember forwards to addEntry, which updates an Entry
 * it finds for the pair rather than appending a second one.
 */
package app.chat.model;

import java.util.ArrayList;

public final class Conversation {
    public long groupId;
    public long id;
    public String name;
    public int kind;
    public boolean selectable;
    public int role;
    public int level;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public int count;
    public final ArrayList<Entry> entries;
    public final ArrayList<Long> others;

    public Conversation() {
        groupId = 0L;
        id = 0L;
        name = "";
        kind = 0;
        selectable = false;
        role = 0;
        level = 0;
        flagA = false;
        flagB = false;
        flagC = false;
        count = 0;
        entries = new ArrayList();
        others = new ArrayList();
    }

    // Updates the matching entry or appends a new one
    public final void addEntry(int index, long a, long b) {
        ArrayList list = entries;
        int i = list.size();
        Entry entry = null;
        for (int i1 = 0; i1 < i; ++i1) {
            Entry entry1 = (Entry) list.get(i1);

            // Example: with an Entry for userId 4 and chatId 8, addEntry(2, 4, 8) sets its kind to
            // 2, while addEntry(2, 4, 9) appends a new Entry with state 1.
            if (entry1.chatId != b || entry1.userId != a) {
                continue;
            }
            entry = entry1;
            break;
        }
        if (entry == null) {
            entry = new Entry();
            entry.state = 1;
            entry.userId = a;
            entry.chatId = b;
            entry.kind = index;
            list.add(entry);
        } else {
            entry.chatId = b;
            entry.kind = index;
        }
    }


    /**
     * Arguments map to kind, userId and chatId in that order.
     */
    public final void addMember(int sort, long uid, long did) {
        addEntry(sort, uid, did);
    }
}
