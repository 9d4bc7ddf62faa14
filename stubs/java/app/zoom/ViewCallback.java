package app.zoom;

/**
 * Compile-only stand-in for PhotoView's OnGestureListener (scale), named by a library case of ui.DelegateHolder.
 * The app never runs it.
 */
public interface ViewCallback {
    void applyZoomAndPan(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
