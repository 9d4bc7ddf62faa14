/*
 * Keeps preference state in public fields; both preference getters return the one preferences
 * field, and other methods do nothing or return fixed or new values.
 */
package app.measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementPrefs {
    public boolean initialized;
    public SharedPreferences preferences;
    public Object host;
    public boolean hasBeenOpened;
    public HealthMonitor healthMonitor;
    public Session rolloutsPref;
    public Session instanceIdPref;
    public Session personalizedAdsPref;
    public Session pendingValuePref;
    public LongPref firstOpenTime;
    public LongPref sessionId;
    public BundlePref storedBundlePref;
    public BooleanPref initCompletedFlag;

    public void checkThread() {
    }

    public SharedPreferences sharedPreferences() {
        return preferences;
    }

    public SharedPreferences defaultSharedPreferences() {
        return preferences;
    }

    public ConsentSettings consentSettings() {
        return new ConsentSettings(100);
    }

    public SparseArray triggerUriTimestamps() {
        return new SparseArray();
    }

    public void setDeferredCollection(boolean p0) {
    }

    public boolean isSessionExpired(long p0) {
        return false;
    }

    public static class BundlePref {
        public Bundle getBundle() {
            return null;
        }
    }

    public static class BooleanPref {
        public void setValue(boolean value) {
        }
    }
}
