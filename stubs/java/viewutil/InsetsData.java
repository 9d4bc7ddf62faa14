package viewutil;

/**
 * Compile-only stand-in for androidx.core WindowInsetsCompat.Impl, named by a library case of app.transport.events.TransportTasks (DrawerLayout / padding insets roles).
 * The app never runs it.
 */
public class InsetsData {
    public graphics.InsetValues getSystemInsets() {
        return new graphics.InsetValues();
    }

    public graphics.InsetValues getInsets(int typeMask) {
        return new graphics.InsetValues();
    }

    public InsetsWrapper toWrapper() {
        return new InsetsWrapper();
    }
}
