package com.google.android.gms.common.api;

/**
 * Compile-only stand-in for play-services-base Api.Client (not served), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class g {
    public void disconnect(String reason) {
    }
}
