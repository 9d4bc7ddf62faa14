package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class TriggerUri {
    public int source;
    public long timestamp;
}
