package queue;

/**
 * Compile-only stand-in for Google datatransport SynchronizationGuard, named by the library case (default kind) of app.chat.net.ConnectTask.
 * The app never runs it.
 */
public class TaskQueue {
    public void enqueue(Object task) throws runner.QueueFullException {
    }

    public void submit(Runnable task) {
    }
}
