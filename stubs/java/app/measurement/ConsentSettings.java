package app.measurement;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ConsentSettings {
    public int source;
    public Object states;
    public static boolean canOverride(int p0, int p1) {
        return false;
    }
}
