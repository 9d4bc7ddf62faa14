package app.coroutines;

import app.segments.Segment;

/**
 * Compile-only stand-in for a library internal named by a library case of app.adapter.DispatchTask
 * (Play-services measurement, cloud-messaging IPC, coroutines, fragment or font internals).
 * The app never runs it.
 */
public class CancellableTask {
    public void callHandler(CompletionHandler p0) {
        
    }
    public void callSegmentHandler(Segment p0) {
        
    }
}
