package com.google.android.gms.internal.base;

/**
 * Compile-only stand-in for play-services-base's parcel helper (not served), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class zac {
    public static void zac(android.os.Parcel parcel, Object value) {
    }
}
