package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for play-services-measurement's trigger-URI flag (not served), named by a library case of the merged measurement cases (ReceiverDispatcher 1, DeferredTask 0/1, StateUpdateTask 0, TaskRunner, libversion.CallbackAdapter).
 * The app never runs it.
 */
public class zzoy {
    public static boolean zza() {
        return false;
    }
}
