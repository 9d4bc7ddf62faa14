package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's feature flags, named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class MeasurementFlags {
    public static final Object BATCH_NOTIFICATIONS = new Object();
    public static final Object TRIGGER_NOTIFICATIONS = new Object();
    public static final Object SGTM_BATCH_UPLOAD = new Object();
    public static final Object BATCH_UPLOAD_LATENCY = new Object();
    public static final measurement.FlagDefinition TRIGGER_URI_MAX_AGE = new measurement.FlagDefinition();
    public static measurement.FlagDefinition UPLOAD_DELAY = new measurement.FlagDefinition();
    public static FeatureFlag MONITOR_INTERVAL;
    public static FeatureFlag CLIENT_UPLOAD;
    public static FeatureFlag TRIGGER_URIS;
    public static FeatureFlag TRIGGER_URI_BOOT_DELAY;
}
