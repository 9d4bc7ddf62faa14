package app.measurement;

import java.util.Comparator;

import app.chat.model.Channel;
import app.chat.model.ChatState;
import app.chat.model.Conversation;
import app.chat.model.Entry;

/**
 * The sort orders of the lists, chosen by kind: 4 emoji keys, longest first (so a longer
 * sequence wins over its prefix in the emoji pattern); 6 department rows (ChatState) and 7
 * departments (Conversation), by sort value then name; 8 departments by depth, then as 7;
 * 9 users (Channel) by department sort value, highest first, then pinyin key; 11 department
 * members (Entry) by state.
 */
public final class NodeComparator implements Comparator<Object> {
    public final int kind;

    public NodeComparator(int kind) {
        this.kind = kind;
    }

    private static int byOrder(Conversation a, Conversation b) {
        int c = Integer.compare(a.kind, b.kind);
        return c != 0 ? c : a.name.compareTo(b.name);
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 4:
                return Integer.compare(((String) b).length(), ((String) a).length());
            case 6:
                return byOrder(((ChatState) a).conversation, ((ChatState) b).conversation);
            case 8: {
                int c = Integer.compare(((Conversation) a).level, ((Conversation) b).level);
                return c != 0 ? c : byOrder((Conversation) a, (Conversation) b);
            }
            case 9: {
                Channel x = (Channel) a;
                Channel y = (Channel) b;
                int c = Integer.compare(y.sortOrder, x.sortOrder);
                return c != 0 ? c : String.valueOf(x.pinyin).compareTo(String.valueOf(y.pinyin));
            }
            case 11:
                return Integer.compare(((Entry) a).state, ((Entry) b).state);
            default:
                return byOrder((Conversation) a, (Conversation) b);
        }
    }
}
