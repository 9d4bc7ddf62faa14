package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for play-services-measurement logger interface (not served), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface zzv {
    void zza(zzs level, String message, java.util.List<Object> args, boolean fromService, boolean monitored);
}
