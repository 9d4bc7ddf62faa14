/*
 * Holds its state in public fields whose object values start null except config and
 * initializedCount. Every static ensure, check, require and prepare method has an empty body, and
 * initialize ignores its arguments and returns a new instance. isEnabled, isCollecting and
 * canUpload return false and serviceClient returns null, while identity and dataStore return the
 * appIdentity and localDataStore fields, which stay null until assigned.
 */
package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's scion service (logger, config, task queue, consent state), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter) and of app.adapter.DispatchTask.
 * The app never runs it.
 */
public class MeasurementService {
    public MeasurementLogger logger;
    public MeasurementTaskQueue taskQueue;
    public TimeTracker timeTracker;
    public Boolean defaultCollection;
    public ComponentHost host;
    public MeasurementLog log;
    public MeasurementConfig config = new MeasurementConfig();
    public measurement.EligibilityHelper eligibility;
    public PrivacyHolder privacyHolder;

    public measurement.DataStore getDataStore() {
        return new measurement.DataStore();
    }

    public UploadScheduler getUploadScheduler() {
        return new UploadScheduler();
    }

    public static void ensureReady(Object component) {
    }

    public static void ensureInitialized(Object component) {
    }

    public static void ensureCreated(Object component) {
    }

    public static class UploadScheduler {
        public void schedule(long delay) {
        }
    }

    public static MeasurementService initialize(Object context, Object params, Object id) {
        return new MeasurementService();
    }

    public boolean isEnabled() {
        return false;
    }

    public Identity appIdentity() {
        return new Identity();
    }

    public static class Identity {
        public void resetSession() {
        }
    }

    public boolean isCollecting() {
        return false;
    }

    public static void checkInitialized(Object component) {
    }

    public static void checkTrackerReady(Object component) {
    }

    public static void prepareLogger(Object component) {
    }

    public static class LogLevel {
        public void log(String message) {
        }

        public void log(String message, Object value) {
        }

        public void log(String message, Object value, Object value2) {
        }
    }

    public static class Config {
        public boolean isEnabled(String appId, Object flag) {
            return false;
        }
    }
    public ServiceClient serviceClient() {
        return null;
    }
    public MeasurementScheduler scheduler;
    public static void require(MeasurementScheduler p0) {
        
    }
    public static void require(MeasurementLogger p0) {
        
    }
    public MeasurementPrefs prefs;
    public java.util.concurrent.atomic.AtomicInteger initializedCount = new java.util.concurrent.atomic.AtomicInteger();
    public StorageHelper storageHelper;
    public LocalDataStore localDataStore;
    public ServiceClient client;
    public AppIdentity appIdentity;
    public MeasurementUtils utils;
    public android.content.Context context;
    public String resourcePackage;
    public String appIdOverride;
    public String origin;
    public int collectionState() {
        return 0;
    }
    public UploadJobScheduler uploadJobScheduler;
    public int componentCount;
    public boolean started;
    public long startTime;
    public PrivacyHolder privacy;
    public UploadController uploadController() {
        return new UploadController();
    }

    public static class UploadController {
        public com.google.android.gms.internal.measurement.zzgf.zzo.zza uploadEligibility() {
            return null;
        }

        public void scheduleUpload(Long delay) {
        }
    }
    public static void requireComponent(MeasurementUtils p0) {
        
    }
    public static void requireComponent(MeasurementPrefs p0) {
        
    }
    public AppIdentity identity() {
        return appIdentity;
    }
    public static void requireActive(PrivacyHolder p0) {
        
    }
    public Object clock;
    public boolean canUpload() {
        return false;
    }
    public void verifyAppId() {
        
    }
    public LocalDataStore dataStore() {
        return localDataStore;
    }
    public ActivityTracker activityTracker;
    public static void requireActive(ActivityTracker p0) {
        
    }
}
