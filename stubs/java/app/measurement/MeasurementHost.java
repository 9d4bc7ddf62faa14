package app.measurement;

import android.os.Handler;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementHost {
    public Object zzd() {
        return null;
    }

    public Handler zzl() {
        return null;
    }
}
