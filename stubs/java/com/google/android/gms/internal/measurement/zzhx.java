package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for play-services-measurement's flag reload (not served), named by a library case of app.startup.UiTask case 1.
 * The app never runs it.
 */
public class zzhx {
    public static void zzc() {
    }
}
