package runner;

/**
 * Compile-only stand-in for Google datatransport SynchronizationException, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class QueueFullException extends RuntimeException {
}
