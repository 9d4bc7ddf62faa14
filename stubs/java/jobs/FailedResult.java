package jobs;

/**
 * Compile-only stand-in for kotlinx.coroutines' CompletedExceptionally, used by a library
 * function in app.media2.AppUtils. The app never runs it.
 */
public class FailedResult {
    public final Throwable cause;
    public final boolean handled;

    public FailedResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
