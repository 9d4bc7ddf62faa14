package viewutil;

/**
 * Compile-only stand-in for androidx.core WindowInsetsCompat, named by a library case of app.transport.events.TransportTasks (DrawerLayout / padding insets roles).
 * The app never runs it.
 */
public class InsetsWrapper {
    public static final InsetsWrapper CONSUMED = new InsetsWrapper();
    public InsetsData impl = new InsetsData();
}
