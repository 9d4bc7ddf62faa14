package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's scion service (logger, config, task queue, consent state), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class MeasurementService {
    public ComponentHost logger;
    public Config config;
    public MeasurementTaskQueue taskQueue;
    public TimeTracker timeTracker;
    public Boolean defaultCollection;
    public ComponentHost host;
    public MeasurementLog log;

    public static MeasurementService initialize(Object context, Object params, Object id) {
        return new MeasurementService();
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
}
