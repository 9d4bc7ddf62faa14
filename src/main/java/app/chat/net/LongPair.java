package app.chat.net;

/**
 * Simple mutable pair of long values.
 */
public final class LongPair {
    /**
     * Plain fields with no checks; both start at 0.
     */
    public long first;
    public long second;
}
