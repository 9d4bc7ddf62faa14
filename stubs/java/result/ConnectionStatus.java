package result;

/**
 * Compile-only stand-in for play-services-basement ConnectionResult, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ConnectionStatus {
    public ConnectionStatus(int code) {
    }
}
