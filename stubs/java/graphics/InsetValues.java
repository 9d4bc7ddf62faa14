package graphics;

/**
 * Compile-only stand-in for androidx.core Insets, named by a library case of app.transport.events.TransportTasks (DrawerLayout / padding insets roles).
 * The app never runs it.
 */
public class InsetValues {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
