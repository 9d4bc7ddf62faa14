package refs;

/**
 * Compile-only stand-in for Glide ActiveResources (reference queue, cleanup), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ResourceQueue {
    public Object queue;

    public void cleanup(CleanupRef ref) {
    }
}
