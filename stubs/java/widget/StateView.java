package widget;

/**
 * Compile-only stand-in for a view whose drawable state refresh is pending, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class StateView {
    public Object pendingUpdate;

    public void drawableStateChanged() {
    }
}
