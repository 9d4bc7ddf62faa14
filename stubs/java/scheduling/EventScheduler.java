package scheduling;

/**
 * Compile-only stand-in for datatransport DefaultScheduler, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class EventScheduler {
    public static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("DefaultScheduler");
    public java.util.Map<String, backend.EventBackend> backendRegistry = new java.util.HashMap<>();
    public execution.TaskExecutor taskExecutor;
}
