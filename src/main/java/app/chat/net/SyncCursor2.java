package app.chat.net;

/**
 * Holds cursor values for the fast-login sync.
 */
public final class SyncCursor2 {
    /**
     * Fields stay 0 until set. MessageProcessor passes the cursor on to handleActionHistory.
     */
    public long postMid;
    public long serverMid;
    public long sendTime;
}
