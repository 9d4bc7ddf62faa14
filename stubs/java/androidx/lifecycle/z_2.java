package androidx.lifecycle;

/**
 * Compile-only stand-in for androidx.lifecycle Observer (onChanged = d), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public interface z_2 {
    void d(Object value);
}
