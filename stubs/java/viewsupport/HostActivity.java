package viewsupport;

/**
 * Compile-only stand-in for androidx.activity ComponentActivity's menu host, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class HostActivity {
    public Controller controller = new Controller();

    public static class Controller {
        public void notifyChanged() {
        }
    }
}
