package measurement;

/**
 * Compile-only stand-in for play-services-measurement trigger eligibility, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class EligibilityHelper {
    public void checkOnWorkerThread() {
    }

    public long getEligibility() {
        return 0L;
    }
}
