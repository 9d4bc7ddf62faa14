package app.upload;

import java.util.function.Predicate;

import app.chat.net.GroupSyncThread;
import app.chat.net.SyncCursor;

/**
 * removeIf predicate over SyncManager.pendingLoaders: true drops the loader whose sync job is the
 * given cursor (kind 3, group message sync finished).
 */
public final class SyncJobFilter implements Predicate<Object> {
    public final SyncCursor cursor;
    public final int kind;

    public SyncJobFilter(SyncCursor cursor, int kind) {
        this.cursor = cursor;
        this.kind = kind;
    }

    @Override
    public boolean test(Object obj) {
        return ((GroupSyncThread) obj).syncJob == this.cursor;
    }
}
