/*
 * Predicate over TransferManager's entry map: an entry passes when its TransferEntry has a message
 * whose thumbnailName equals fileName.
 */
package app.transfer;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps the TransferManager entries whose message carries the given file name.
 */
public final class EntryFilter implements Predicate<Map.Entry> {
    public final String fileName;
    public final int kind;

    public EntryFilter(String fileName, int kind) {
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public boolean test(Map.Entry entry) {
        TransferEntry transfer = (TransferEntry) entry.getValue();
        // A null message or null fileName gives false instead of throwing.
        return transfer.message != null && fileName != null && fileName.equals(transfer.message.thumbnailName);
    }
}
