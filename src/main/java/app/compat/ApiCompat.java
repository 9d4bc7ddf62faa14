/*
 * Thin static wrappers over newer platform APIs: they build package-query flag objects from fixed
 * long values, cast an untyped object to a back callback, and register that callback on a
 * dispatcher at a fixed priority.
 */
package app.compat;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompat {
    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    /**
     * The cast throws ClassCastException when the object is not an OnBackInvokedCallback; null
     * passes through unchanged.
     */
    public static OnBackInvokedCallback asBackCallback(Object backCallback) {
        return (OnBackInvokedCallback) backCallback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
