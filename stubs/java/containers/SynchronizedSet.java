package containers;

import java.util.LinkedHashSet;

/**
 * Compile-only stand-in for a library set made by the collection factory role of
 * app.measurement.AppHelper. The app never runs it.
 */
public class SynchronizedSet extends LinkedHashSet<Object> {
    public final boolean flag;

    public SynchronizedSet(boolean flag) {
        this.flag = flag;
    }
}
