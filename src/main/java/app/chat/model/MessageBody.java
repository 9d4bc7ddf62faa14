/*
 * Holds one message and converts it to and from six fields joined by SEPARATOR. toProtocolString
 * writes the fields in the order parse reads them back. A type-1201 message whose content holds no
 * separator therefore round-trips. clone makes a shallow copy.
 */
package app.chat.model;

import app.chat.protocol.MessageType;

public final class MessageBody implements Cloneable {
    // Field separator of the protocol string (type, kind, direction, content, sender, time).
    public static final String SEPARATOR = "\u001f";

    public int type;
    public MessageType kind;
    public int direction;
    public String content;

    public long senderId;
    public long sentAt;

    public final void parse(String s) {
        // Limit -1 keeps trailing empty fields, so an empty last field still counts toward six.
        String parts[] = s.split(SEPARATOR, -1);
        // type is assigned from the first field whenever there are six parts. The other fields
        // stay unchanged unless it is 1201. Non-numeric fields throw NumberFormatException.
        if (parts.length >= 6 && (type = Integer.parseInt(parts[0])) == 1201) {
            kind = MessageType.fromCode(Integer.parseInt(parts[1]));
            direction = Integer.parseInt(parts[2]);
            content = parts[3];
            senderId = Long.parseLong(parts[4]);
            sentAt = Long.parseLong(parts[5]);
        }
    }

    @Override
    public final MessageBody clone() {
        MessageBody copy;
        try {
            copy = (MessageBody) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone not supported", e);
        }
        return copy;
    }

    public final String toProtocolString() {
        Object args[] = new Object[6];
        args[0] = Integer.valueOf(type);
        // kind must be set, or this throws NullPointerException.
        args[1] = Integer.valueOf(kind.code);
        args[2] = Integer.valueOf(direction);
        args[3] = content;
        args[4] = Long.valueOf(senderId);
        args[5] = Long.valueOf(sentAt);
        return String.format("%d" + SEPARATOR + "%d" + SEPARATOR + "%d" + SEPARATOR + "%s" + SEPARATOR + "%d" + SEPARATOR + "%d", args);
    }
}
