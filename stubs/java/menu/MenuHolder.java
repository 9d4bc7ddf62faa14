package menu;

/**
 * Compile-only stand-in for appcompat MenuBuilder (change dispatching), named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class MenuHolder {
    public void stopDispatchingChanges() {
    }

    public void startDispatchingChanges() {
    }
}
