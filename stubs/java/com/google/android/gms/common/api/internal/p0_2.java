package com.google.android.gms.common.api.internal;

/**
 * Compile-only stand-in for play-services-base connection callback holder (not served), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class p0_2 {
    public Listener g = new Listener();

    public static class Listener {
        public void a(Object status) {
        }
    }
}
