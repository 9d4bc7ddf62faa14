package actionbar;

/**
 * Compile-only stand-in for appcompat ToolbarActionBar (menu population), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ToolbarMenuHost {
    public android.view.Window.Callback windowCallback;

    public android.view.Menu getMenu() {
        return null;
    }
}
