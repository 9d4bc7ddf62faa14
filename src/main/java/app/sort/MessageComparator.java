package app.sort;

import java.util.Comparator;

import app.chat.model.ChatMessage;
import app.chat.protocol.MessageType;

/**
 * Display order of the chat rows: by time (seconds), a date divider before the messages of its
 * second, then by local id.
 */
public final class MessageComparator implements Comparator {
    public final int mode;

    public MessageComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        ChatMessage a = (ChatMessage) first;
        ChatMessage b = (ChatMessage) second;
        if (a.timestamp != b.timestamp) {
            return Long.compare(a.timestamp, b.timestamp);
        }
        boolean aDate = a.body.kind == MessageType.EMT_DATE;
        boolean bDate = b.body.kind == MessageType.EMT_DATE;
        if (aDate != bDate) {
            return aDate ? -1 : 1;
        }
        return Long.compare(a.localId, b.localId);
    }
}
