package com.google.android.gms.common.api.internal;

/**
 * Compile-only stand-in for play-services-base RemoteCall (not in the served jar), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface t_2 {
    void accept(Object client, Object completion);
}
