package app.chat;

/**
 * Told of a change in the chat's connection or sync status by its text.
 */
public interface ChatStatusListener {
    void onStatusChanged(String status);
}
