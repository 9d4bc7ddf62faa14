package app.measurement;

import android.content.Context;
import com.google.android.gms.internal.measurement.zzdq;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementUtils {
    public Object initialized;
    public void checkThread() {
        
    }
    public app.measurement.MeasurementLogger zzj() {
        return new app.measurement.MeasurementLogger();
    }
    public Object randomId;
    public Object host;
    public boolean sdkExtensionState() {
        return false;
    }
    public boolean hasPermission(String p0) {
        return false;
    }
    public static boolean isReceiverEnabled(Context p0) {
        return false;
    }
    public static boolean isServiceEnabled(Context p0) {
        return false;
    }
    public void returnLong(zzdq p0, Long p1) {
        
    }
}
