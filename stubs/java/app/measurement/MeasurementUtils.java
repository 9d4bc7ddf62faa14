package app.measurement;

import android.content.Context;
import app.base.Component;
import com.google.android.gms.internal.measurement.zzdq;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class MeasurementUtils extends Component {
    public AtomicLong randomId = new AtomicLong();

    public long sdkExtensionState() {
        return 0L;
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

    public static boolean appIdsChanged(String appId, String storedAppId, String adMobAppId, String storedAdMobAppId) {
        return false;
    }

    public void returnLong(zzdq p0, Long p1) {
    }

    public boolean matchesDebugApp(String packageName, String debugApp) {
        return false;
    }

    public long gmsVersion() {
        return 0L;
    }

    public boolean isValidEventName(String kind, String name) {
        return false;
    }
}
