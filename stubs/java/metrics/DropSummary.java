package metrics;

/**
 * Compile-only stand-in for datatransport ClientMetrics (and its LogSourceMetrics builder), named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class DropSummary {
    public static final int VERSION = 1;

    public static class Builder {
        public Object parent;
        public java.util.List<Object> entries;
        public Object owner;
        public String name;
    }
}
