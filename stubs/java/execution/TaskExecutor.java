package execution;

/**
 * Compile-only stand-in for datatransport's worker executor, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public interface TaskExecutor {

}
