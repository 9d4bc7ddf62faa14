package measurement;

/**
 * Compile-only stand-in for play-services-measurement session manager (zzlk), named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class SessionComponent {
    public Object service;

    public void checkThread() {
    }

    public void checkInitialized() {
    }

    public Prefs prefs() {
        return new Prefs();
    }

    public app.measurement.MeasurementLog log() {
        return new app.measurement.MeasurementLog();
    }

    public Events events() {
        return new Events();
    }

    public static class Prefs {
        public BoolPref newSessionFlag = new BoolPref();
        public LongPref lastActivity = new LongPref();
        public LongPref sessionId = new LongPref();
        public StringPref firstReferrer = new StringPref();

        public boolean hasSessionTimedOut(long now) {
            return false;
        }
    }

    public static class BoolPref {
        public boolean get() {
            return false;
        }

        public void set(boolean value) {
        }
    }

    public static class LongPref {
        public long read() {
            return 0L;
        }

        public void set(long value) {
        }
    }

    public static class StringPref {
        public String get() {
            return null;
        }
    }

    public static class Events {
        public void setUserProperty(long time, long value, String origin, String name) {
        }

        public void logEvent(String origin, String name, android.os.Bundle params, long time) {
        }
    }
}
