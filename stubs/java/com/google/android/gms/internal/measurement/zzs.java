package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for play-services-measurement log level (not served), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public enum zzs {
    DEBUG, ERROR, WARN, VERBOSE, INFO;
}
