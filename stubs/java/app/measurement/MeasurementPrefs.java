package app.measurement;

import android.content.SharedPreferences;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementPrefs {
    public void checkThread() {
        
    }
    public SharedPreferences.Editor sharedPreferences() {
        return null;
    }
    public Object initialized;
    public SharedPreferences preferences;
    public Object host;
    public Object hasBeenOpened;
    public Object healthMonitor;
    public Session rolloutsPref;
    public Session instanceIdPref;
    public LongPref firstOpenTime;
    public boolean consentSettings() {
        return false;
    }
    public Object personalizedAdsPref;
    public Object pendingValuePref;
    public void setDeferredCollection(boolean p0) {
        
    }
    public Object storedBundlePref;
    public Object initCompletedFlag;
    public boolean isSessionExpired(long p0) {
        return false;
    }
}
