package app.measurement;

/**
 * Compile-only stand-in for play-services-measurement's log levels (zzgo), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class MeasurementLog {
    public Level debug = new Level();
    public Level serviceError = new Level();
    public Level unmonitoredError = new Level();
    public Level error = new Level();
    public Level serviceWarning = new Level();
    public Level unmonitoredWarning = new Level();
    public Level warning = new Level();
    public Level verbose = new Level();
    public Level info = new Level();

    public static class Level {
        public void log(String message) {
        }

        public void log(String message, Object a) {
        }

        public void log(String message, Object a, Object b) {
        }

        public void log(String message, Object a, Object b, Object c) {
        }
    }
}
