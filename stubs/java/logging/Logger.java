package logging;

/**
 * Compile-only stand-in for Firebase AppCheck's logger, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class Logger {
    public void info(String message) {
    }
}
