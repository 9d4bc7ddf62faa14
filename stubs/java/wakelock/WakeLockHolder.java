package wakelock;

/**
 * Compile-only stand-in for play-services-stats WakeLock, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class WakeLockHolder {
    public final Object lock = new Object();
    public String tag;
    public int refCount;

    public boolean isHeld() {
        return false;
    }

    public void releaseReferences() {
    }

    public void release() {
    }
}
