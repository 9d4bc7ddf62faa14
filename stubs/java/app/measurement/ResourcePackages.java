package app.measurement;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ResourcePackages {
    public static String resolve(Context p0) {
        return p0.getPackageName();
    }
}
