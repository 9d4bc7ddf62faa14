/*
 * One conversation entry: state, user id, chat id and kind, filled by Conversation.addEntry.
 */
package app.chat.model;

public final class Entry {
    public int state;
    public long userId;
    public long chatId;

	public int kind;
    public Entry() {
        state = 0;
        userId = 0L;
        chatId = 0L;

    }
}
