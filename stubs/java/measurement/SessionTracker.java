package measurement;

/**
 * Compile-only stand-in for play-services-measurement engagement tracker, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class SessionTracker {
    public Timer timer = new Timer();

    public void update(boolean a, boolean b, long time) {
    }

    public static class Timer {
        public void cancel() {
        }
    }
}
