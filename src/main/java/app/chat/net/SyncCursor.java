/*
 * Immutable pair of long bounds; MessageSyncTask uses start as the group and receiver id of synced
 * messages.
 */
package app.chat.net;

public final class SyncCursor {
    public final long start;
    public final long end;

    public SyncCursor(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
