package app.measurement;

import android.os.Bundle;
import java.util.EnumMap;
import java.util.Map;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class DmaConsent {
    public int source;
    public String serialized;
    public Map states = new EnumMap<>(ConsentType.class);

    public DmaConsent(EnumMap states, int source, Boolean adPersonalization, String cps) {
        this.states = states;
        this.source = source;
    }

    public DmaConsent(Boolean adUserData, int source, Boolean adPersonalization, String cps) {
        this.source = source;
    }

    public static DmaConsent parse(String serialized) {
        return new DmaConsent((Boolean) null, 100, null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        return new DmaConsent((Boolean) null, source, null, null);
    }

    public static Boolean adPersonalization(Bundle bundle) {
        return null;
    }
}
