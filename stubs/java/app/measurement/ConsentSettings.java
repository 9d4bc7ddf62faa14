package app.measurement;

import android.os.Bundle;
import java.util.EnumMap;
import java.util.Map;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class ConsentSettings {
    public int source;
    public Map states = new EnumMap<>(ConsentType.class);

    public ConsentSettings(int source) {
        this.source = source;
    }

    public ConsentSettings(EnumMap states, int source) {
        this.states = states;
        this.source = source;
    }

    public static boolean canOverride(int p0, int p1) {
        return false;
    }

    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(source);
    }

    public boolean isGranted(ConsentType type) {
        return false;
    }
}
