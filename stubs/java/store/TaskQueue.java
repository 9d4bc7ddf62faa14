package store;

/**
 * Compile-only stand-in for datatransport SQLiteEventStore, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class TaskQueue implements HealthStore, QueueBase {
    public Clock clock = new Clock();
    public Settings settings = new Settings();

    public android.database.sqlite.SQLiteDatabase openDatabase() {
        return null;
    }

    public static Object queryWith(android.database.Cursor cursor, Object reader) {
        return null;
    }

    public void recordDrop(int count, Object reason, String source) {
    }

    public Iterable<Object> persistedEvents(Object filter) {
        return new java.util.ArrayList<>();
    }

    public static class Clock {
        public long now() {
            return 0L;
        }
    }

    public static class Settings {
        public long maxAgeMs;
    }
}
