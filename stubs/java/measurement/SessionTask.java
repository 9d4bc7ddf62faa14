package measurement;

/**
 * Compile-only stand-in for play-services-measurement background transition task, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class SessionTask {
    public net.ContactNodeHolder holder;
    public long startTime;
    public long endTime;
}
