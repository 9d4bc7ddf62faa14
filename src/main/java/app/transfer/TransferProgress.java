package app.transfer;

/**
 * Progress of one file transfer in percent (the values of AppLocks.progressMap).
 */
public final class TransferProgress {
    public double percent;
}
