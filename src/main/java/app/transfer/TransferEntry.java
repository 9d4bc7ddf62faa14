package app.transfer;

import app.chat.model.ChatMessage;

/**
 * A transfer in TransferManager.entries: its message and its progress in percent.
 */
public final class TransferEntry {
    public ChatMessage message;
    public double progress;
}
