package readers;

/**
 * Compile-only stand-in for datatransport SQLiteEventStore's drop-count row reader, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class RowReader {
    public RowReader(Object store, java.util.Map map, metrics.DropSummary.Builder builder, int kind) {
    }
}
