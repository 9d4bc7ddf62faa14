package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's feature flags, named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class MeasurementFlags {
    public static final Object BATCH_NOTIFICATIONS = new Object();
    public static final Object TRIGGER_NOTIFICATIONS = new Object();
}
