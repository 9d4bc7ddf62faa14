package androidx.lifecycle;

/**
 * Compile-only stand-in for androidx.lifecycle LiveData internals (data lock, pending data, NOT_SET, setValue), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class y_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public Object f;

    public void h(Object value) {
    }
}
