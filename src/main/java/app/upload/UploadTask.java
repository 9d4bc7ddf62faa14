package app.upload;

import app.chat.model.ChatMessage;
import app.club.dialogs.TransferManager;

/**
 * One file upload of a chat message: the transfer registry it is tracked in and the message. The
 * upload replies (TypedHandler.onResponse/onFailure, DispatchTask2 ops 3 and 4) read both.
 */
public final class UploadTask {
    public TransferManager locks;
    public ChatMessage message;
}
