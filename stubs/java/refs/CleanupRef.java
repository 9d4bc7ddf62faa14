package refs;

/**
 * Compile-only stand-in for Glide ActiveResources.ResourceWeakReference, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class CleanupRef extends java.lang.ref.WeakReference<Object> {
    public CleanupRef(Object referent) {
        super(referent);
    }
}
