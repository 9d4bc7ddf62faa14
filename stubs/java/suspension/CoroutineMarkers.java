package suspension;

/**
 * Compile-only stand-in for kotlin.coroutines.intrinsics' COROUTINE_SUSPENDED marker, as a library
 * function in app.media2.AppUtils names it. The app never runs it.
 */
public final class CoroutineMarkers {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
