package app.coroutines;

import app.adapter.DispatchTask;
import app.workers.LimitedDispatcher;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class TaskDispatcher {
    public boolean isDispatchNeeded() {
        return false;
    }
    public void dispatch(LimitedDispatcher p0, DispatchTask p1) {
        
    }
}
