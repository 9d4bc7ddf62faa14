package viewutil;

/**
 * Compile-only stand-in for androidx.drawerlayout DrawerLayout's private insets state (theme attrs, last insets, status bar flag), named by a library case of app.transport.events.TransportTasks (DrawerLayout / padding insets roles).
 * The app never runs it.
 */
public class DrawerLayout extends android.widget.FrameLayout {
    public static int[] O = new int[0];
    public Object I;
    public boolean J;

    public DrawerLayout(android.content.Context context) {
        super(context);
    }
}
