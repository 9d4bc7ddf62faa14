package sync;

/**
 * Compile-only stand-in for datatransport SynchronizationGuard.CriticalSection, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface CompletionListener {
    Object execute2();
}
