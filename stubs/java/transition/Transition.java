package transition;

/**
 * Compile-only stand-in for androidx.transition Transition (the calls its listener copies make),
 * named by transition.FadeListener, LayoutSuppressListener and OverlayListener. The app never
 * runs it.
 */
public class Transition {
    public Transition removeListener(TransitionListener listener) {
        return this;
    }

    public void cancel() {
    }
}
