package registry;

/**
 * Compile-only stand-in for androidx.transition Transition.TransitionNotification, named by a library case of app.transport.events.TransportTasks.
 * The app never runs it.
 */
public interface EventProcessor {
    void doWork(androidx.transition.Transition.TransitionListener listener, androidx.transition.Transition transition);
}
