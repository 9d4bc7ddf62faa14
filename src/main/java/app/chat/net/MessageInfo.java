package app.chat.net;

/**
 * A 20230609 message-flags push: chat (group id, 0 for one-to-one), sender and receiver uid, the
 * message id on each side, the flags and the replacement text.
 */
public final class MessageInfo {
    public long chatId;
    public long fromId;
    public long toId;
    public long altId;
    public long msgId;
    public long flags;
    public String text;
}
