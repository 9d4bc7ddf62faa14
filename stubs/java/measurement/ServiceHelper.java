package measurement;

/**
 * Compile-only stand-in for play-services-measurement config (zzal), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ServiceHelper {
    public Object settings;
    public AppContext appContext;

    public boolean skipsBackgroundSession() {
        return false;
    }

    public boolean isEnabled(String appId, Object flag) {
        return false;
    }

    public long getLong(String appId, Object flag) {
        return 0L;
    }
}
