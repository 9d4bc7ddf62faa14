package jobs;

/**
 * Compile-only stand-in for kotlinx.coroutines' JobSupport states (COMPLETING_WAITING_CHILDREN,
 * unboxState), used by a library function in app.media2.AppUtils. The app never runs it.
 */
public final class JobStates {
    public static final Object COMPLETING_WAITING = new Object();

    public static Object unbox(Object state) {
        throw new UnsupportedOperationException("stand-in");
    }
}
