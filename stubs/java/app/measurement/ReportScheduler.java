package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's delayed report scheduler, named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class ReportScheduler {
    public Object owner;
    public Runnable pendingTask;
}
