package measurement;

/**
 * Compile-only stand-in for play-services-measurement scion impl (zzlk), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class MeasurementImpl {
    public SessionTracker sessionTracker = new SessionTracker();
    public boolean inBackground;
    public Object service;

    public void checkOnWorkerThread() {
    }

    public app.measurement.MeasurementLog getLog() {
        return new app.measurement.MeasurementLog();
    }

    public Prefs getPrefs() {
        return new Prefs();
    }

    public app.measurement.PrivacyHolder getPrivacyHolder() {
        return new app.measurement.PrivacyHolder();
    }

    public Helper getHelper() {
        return new Helper();
    }

    public static class Prefs {
        public measurement.SessionComponent.BoolPref backgrounded = new measurement.SessionComponent.BoolPref();
    }

    public static class Helper {
        public boolean matchesPackage(String packageName, Object settings) {
            return false;
        }
    }
}
