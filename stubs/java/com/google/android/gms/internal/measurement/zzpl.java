package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for play-services-measurement's flag holder zzpl (not a dependency of the
 * app), read by a library role of app.measurement.AppHelper. The app never runs it.
 */
public final class zzpl {
    public static Object zza() {
        throw new UnsupportedOperationException("stand-in");
    }
}
