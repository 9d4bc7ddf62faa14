package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's logger holder (zzgo) and of GoogleSignIn's Storage, named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class ComponentHost {
    public Log infoLog = new Log();
    public Log warningLog = new Log();
    public Log errorLog = new Log();
    public LogChannel warning = new LogChannel();
    public MeasurementService.LogLevel warn = new MeasurementService.LogLevel();
    public LogChannel verbose = new LogChannel();
    public LogChannel error = new LogChannel();
    public LogChannel info = new LogChannel();
    public java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();
    public android.content.SharedPreferences preferences;

    public static ComponentHost getInstance(android.content.Context context) {
        return new ComponentHost();
    }

    public static String key(String prefix, String id) {
        return prefix + ":" + id;
    }

    public void readDefaultAccount() {
    }

    public String read(String key) {
        return null;
    }

    public static class Log {
        public void info(String message, Object value) {
        }

        public void warn(String message, Object value, Object value2) {
        }

        public void report(String message, Object value) {
        }
    }
}
