package com.google.android.gms.common.internal;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class g0_2 {
    public static void h(Context p0) {
        
    }
    public static void e(String p0) {
        
    }
    public static void h(String p0) {
        
    }
    public static void j(String p0, boolean p1) {
        
    }
}
