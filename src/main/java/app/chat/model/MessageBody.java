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
        String as[] = s.split(SEPARATOR, -1);
        if (as.length >= 6 && (type = Integer.parseInt(as[0])) == 1201) {
            kind = MessageType.fromCode(Integer.parseInt(as[1]));
            direction = Integer.parseInt(as[2]);
            content = as[3];
            senderId = Long.parseLong(as[4]);
            sentAt = Long.parseLong(as[5]);
        }
    }

    @Override
    public final MessageBody clone() {
        MessageBody msgprotocol;
        try {
            msgprotocol = (MessageBody) super.clone();
        } catch (CloneNotSupportedException clonenotsupportedexception) {
            throw new RuntimeException("Clone not supported", clonenotsupportedexception);
        }
        return msgprotocol;
    }

    public final String toProtocolString() {
        Object aobj[] = new Object[6];
        aobj[0] = Integer.valueOf(type);
        aobj[1] = Integer.valueOf(kind.code);
        aobj[2] = Integer.valueOf(direction);
        aobj[3] = content;
        aobj[4] = Long.valueOf(senderId);
        aobj[5] = Long.valueOf(sentAt);
        return String.format("%d" + SEPARATOR + "%d" + SEPARATOR + "%d" + SEPARATOR + "%s" + SEPARATOR + "%d" + SEPARATOR + "%d", aobj);
    }
}
