package app.widget;

/**
 * Compile-only stand-in for an unidentified library runnable's state (run the posted update, clear its flag), named by a library case of app.chat.DispatchRunnable case 3.
 * The app never runs it.
 */
public class ScheduledUpdater {
    public boolean scheduled;

    public static void runUpdate(ScheduledUpdater updater) {
    }
}
