package com.google.android.gms.common.api.internal;

/**
 * Compile-only stand-in for an R8-renamed play-services interface that app.measurement.AppHelper
 * lists among its library roles. The app never runs it.
 */
public interface u_2 {
}
