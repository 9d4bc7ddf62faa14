package app.measurement;

import com.google.android.gms.internal.measurement.zzdz;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class InitParams {
    public long clientVersion;
    public zzdz initData;
}
