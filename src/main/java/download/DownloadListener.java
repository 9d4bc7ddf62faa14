package download;

import app.chat.model.ChatMessage;

/**
 * Told when the attachment download of a message ends (AppLocks.callbacks holds these by
 * AppLocks.keyOf).
 */
public interface DownloadListener {
    void onDownloadFinished(ChatMessage message, boolean success);
}
