/*
 * Keeps a view in the scene root's overlay while an animation runs and removes it afterwards.
 * While the view is in the overlay, the transition view's save_overlay_view tag points to it.
 * removeOverlay clears that tag, takes the view out and marks the listener inactive. Pause takes
 * the view out of the overlay but keeps the tag, so resume can put it back. A reverse start adds
 * the view and the tag again. A forward end, or a transition cancel while active, removes the
 * overlay.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garmefen.garmefen.R;

public final class OverlayListener
        extends AnimatorListenerAdapter
        implements TransitionListener {

    public final TransitionSet2 transitionSet;
    public final ViewGroup sceneRoot;
    public final View overlayView;
    public final View transitionView;
    /**
     * True from construction until removeOverlay and again after a reverse start; it keeps
     * onTransitionCancel from removing an overlay already removed.
     */
    public boolean active = true;

    public OverlayListener(TransitionSet2 transitionSet, ViewGroup sceneRoot, View overlayView, View transitionView) {
        super();
        this.transitionSet = transitionSet;
        this.sceneRoot = sceneRoot;
        this.overlayView = overlayView;
        this.transitionView = transitionView;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionPause() {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        if (active) {
            removeOverlay();
        }
    }

    @Override
    public final void onTransitionResume() {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removes itself so later runs of the same transition no longer call back.
        transition.removeListener(this);
    }

    public final void removeOverlay() {
        transitionView.setTag(R.id.save_overlay_view, null);
        sceneRoot.getOverlay().remove(overlayView);
        active = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        removeOverlay();
    }

    @Override
    public final void onAnimationPause(Animator animator) {
        // Only the overlay entry goes; the tag and active stay, so resume can restore it.
        sceneRoot.getOverlay().remove(overlayView);
    }

    @Override
    public final void onAnimationResume(Animator animator) {
        View view = overlayView;
        // The view is re-added only while it has no parent.
        if (view.getParent() == null) {
            sceneRoot.getOverlay().add(view);
        } else {
            // The overlay view got attached elsewhere in the meantime.
            transitionSet.cancel();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        if (isReverse) {
            transitionView.setTag(R.id.save_overlay_view, overlayView);
            sceneRoot.getOverlay().add(overlayView);
            active = true;
        }
    }


    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        // A reverse end keeps the overlay in place.
        if (!isReverse) {
            removeOverlay();
        }
    }
}
