package drag;

/**
 * Compile-only stand-in for androidx.customview ViewDragHelper, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class DragState {
    public boolean isDragging() {
        return false;
    }
}
