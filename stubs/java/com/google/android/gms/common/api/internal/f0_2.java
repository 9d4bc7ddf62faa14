package com.google.android.gms.common.api.internal;

/**
 * Compile-only stand-in for play-services-base GoogleApiManager.zaa (not served), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class f0_2 {
    public com.google.android.gms.common.api.g b;

    public void g() {
    }
}
