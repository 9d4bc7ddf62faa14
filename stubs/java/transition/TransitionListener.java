package transition;

/**
 * Compile-only stand-in for androidx.transition Transition.TransitionListener in the shape the
 * copies in this package implement, named by transition.FadeListener, LayoutSuppressListener and
 * OverlayListener. The app never runs it.
 */
public interface TransitionListener {
    default void onTransitionStart(Transition transition) {
    }

    default void onTransitionEnd(Transition transition) {
    }

    default void onTransitionCancel(Transition transition) {
    }

    default void onTransitionStop(Transition transition) {
    }

    default void onTransitionPause() {
    }

    default void onTransitionResume() {
    }
}
