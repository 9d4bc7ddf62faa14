package app.measurement;

import android.content.SharedPreferences;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Object owner;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
