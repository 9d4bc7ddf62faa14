package measurement;

/**
 * Compile-only stand-in for play-services-measurement stored timestamp, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class TimeCounter {
    public long get() {
        return 0L;
    }

    public void set(long value) {
    }
}
