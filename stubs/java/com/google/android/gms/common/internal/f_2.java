package com.google.android.gms.common.internal;

/**
 * Compile-only stand-in for play-services-basement BaseGmsClient (not in the served jar), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class f_2 {
    public Object getService() {
        return null;
    }
}
