package viewsupport;

/**
 * Compile-only stand-in for androidx.core MenuHostHelper's lifecycle container, named by a library case of app.media.TypedHandler (Toolbar menu callback).
 * The app never runs it.
 */
public class ToolbarActionMenuState {
    public Host host = new Host();

    public static class Host {
        public void refreshMenu() {
        }
    }
}
