package com.google.android.gms.internal.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class zzgf {
    public static class zzo {
        public enum zza {
            CLIENT_UPLOAD_ELIGIBLE
        }
    }

    public static class zzj {
        public byte[] zzce() {
            return new byte[0];
        }
    }
}
