package timeout;

import java.util.concurrent.locks.Condition;

/**
 * Compile-only stand-in for okio's AsyncTimeout queue internals (private in okio), used by the
 * timeout roles of app.measurement.AppHelper. The app never runs it.
 */
public class AsyncTimeout {
    public static AsyncTimeout head;
    public static Condition condition;
    public static long idleTimeoutMillis;
    public static long idleTimeoutNanos;

    public AsyncTimeout next;
    public long timeoutAt;
    public int state;

    public long deadlineNanoTime() {
        throw new UnsupportedOperationException("stand-in");
    }
}
