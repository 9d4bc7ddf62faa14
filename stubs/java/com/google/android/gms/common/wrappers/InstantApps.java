package com.google.android.gms.common.wrappers;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class InstantApps {
    public static Object isInstantApp(Context p0) {
        return null;
    }
}
