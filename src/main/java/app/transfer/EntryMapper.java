package app.transfer;

import java.util.Map;
import java.util.function.Function;

/**
 * Maps a TransferManager entry to its message's localId.
 */
public final class EntryMapper implements Function<Map.Entry, Long> {
    public final int kind;

    public EntryMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(Map.Entry entry) {
        return ((TransferEntry) entry.getValue()).message.localId;
    }
}
