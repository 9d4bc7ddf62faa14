package fragment;

/**
 * Compile-only stand-in for an androidx dialog holder, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class DialogController {
    public void setShown(boolean shown) {
    }
}
