/*
 * Plain JUnit checks with no Robolectric: a MessageBody survives a round trip through
 * toProtocolString and parse, and two ChatMessages sharing a localId count as the same entry in a
 * HashSet.
 */
package app.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

import app.chat.protocol.MessageType;

/** The protocol text of a message body parses back to the fields it was made from. */
public class MessageBodyTest {

    @Test
    public void encodesAndParsesBackEvenWithSeparatorsInTheText() {
        MessageBody sent = new MessageBody();
        sent.type = 1201;
        sent.kind = MessageType.EMT_FILE;
        sent.direction = 2;
        // The content holds "||" runs, a trailing "||", spaces and "%", so a parse that split the
        // text on its separator would break it apart.
        sent.content = "abc123||2048||a||b 50% .pdf||";
        sent.senderId = 10002;
        sent.sentAt = 1700000000L;

        MessageBody got = new MessageBody();
        got.parse(sent.toProtocolString());
        assertEquals(MessageType.EMT_FILE, got.kind);
        assertEquals(2, got.direction);
        assertEquals(sent.content, got.content);
        assertEquals(10002, got.senderId);
        assertEquals(1700000000L, got.sentAt);
    }

    @Test
    public void messagesWithTheSameLocalIdAreFoundInAHashSet() {
        ChatMessage saved = new ChatMessage();
        saved.localId = 42;
        ChatMessage reloaded = new ChatMessage();
        reloaded.localId = 42;
        HashSet<ChatMessage> set = new HashSet<>();
        set.add(saved);
        assertTrue(set.contains(reloaded));
    }
}
