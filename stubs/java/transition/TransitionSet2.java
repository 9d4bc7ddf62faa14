package transition;

/**
 * Compile-only stand-in for androidx.transition TransitionSet, named by transition.OverlayListener.
 * The app never runs it.
 */
public class TransitionSet2 extends Transition {
}
