package scheduling;

/**
 * Compile-only stand-in for datatransport DefaultScheduler's persist-and-schedule runnable, named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class ScheduleTask implements Runnable {
    public ScheduleTask(EventScheduler scheduler, transport.RequestItem request, transport.TransportEvent event, int kind) {
    }

    @Override
    public void run() {
    }
}
