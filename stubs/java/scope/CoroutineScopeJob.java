package scope;

/**
 * Compile-only stand-in for kotlinx.coroutines' ScopeCoroutine (makeCompletingOnce), used by a
 * library function in app.media2.AppUtils. The app never runs it.
 */
public abstract class CoroutineScopeJob {
    public abstract Object completeOnce(Object state);
}
