package storage;

/**
 * Compile-only stand-in for datatransport SchemaManager, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class EventDatabase {
    public static int schemaVersion;

    public EventDatabase(int schemaVersion, android.content.Context context, String name) {
    }
}
