/*
 * Pairs a Channel and a Conversation with active and selected flags; both references start null,
 * both flags false.
 */
package app.chat.model;

public final class ChatState {
    public Channel channel;
    public Conversation conversation;
    public boolean active;
    public boolean selected;

    public ChatState() {
        active = false;
        conversation = null;
        channel = null;
        selected = false;
    }
}
