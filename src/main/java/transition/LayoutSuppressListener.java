/*
 * Drives a view's visibility through a transition while its parent's layout is suppressed. The
 * constructor captures the parent and suppresses it at once. Pause lifts suppression and applies
 * the target visibility; resume suppresses again and shows the view. A forward end applies the
 * target visibility, invalidates the parent and releases suppression. A reverse start shows the
 * view again. After onAnimationCancel, the view's visibility is left alone, but suppression is
 * still released.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import views.ViewGroupUtils;

public final class LayoutSuppressListener
        extends AnimatorListenerAdapter
        implements TransitionListener {

    public final View view;
    /**
     * Target visibility applied at pause and at a forward end.
     */
    public final int visibility;
    public final ViewGroup parent;
    /**
     * Set true in the constructor, so suppressLayout acts whenever a parent exists.
     */
    public final boolean enabled;
    public boolean canceled = false;
    /**
     * Last state sent to ViewGroupUtils, so repeated calls with the same state send nothing.
     */
    public boolean suppressed;

    public LayoutSuppressListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
        // Captured once; if the view has no parent, suppression and invalidation are skipped
        // throughout.
        this.parent = (ViewGroup) view.getParent();
        this.enabled = true;

        suppressLayout(true);
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionPause() {
        suppressLayout(false);

        if (!canceled) {
            ViewUtils.setTransitionVisibility(view, visibility);
        }
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionResume() {
        suppressLayout(true);

        if (!canceled) {
            ViewUtils.setTransitionVisibility(view, View.VISIBLE);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removes itself so later runs of the same transition no longer call back.
        transition.removeListener(this);
    }

    // Only touches the parent when the suppression state actually changes.
    public final void suppressLayout(boolean suppress) {
        if (enabled && suppressed != suppress) {
            ViewGroup parent = this.parent;

            if (parent != null) {
                // Updated only when a parent exists, so with a null parent it stays false.
                suppressed = suppress;

                ViewGroupUtils.suppressLayout(parent, suppress);
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!canceled) {
            ViewUtils.setTransitionVisibility(view, visibility);
            View parent = this.parent;
            if (parent != null) {
                // Asks the parent to redraw with the view's new visibility.
                parent.invalidate();
            }
        }

        suppressLayout(false);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        // A reverse run heads back to the visible state, so the view is shown at its start.
        if (isReverse) {
            ViewUtils.setTransitionVisibility(view, View.VISIBLE);
            View parent = this.parent;
            if (parent != null) {
                parent.invalidate();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        // A reverse end leaves visibility and suppression as they are.
        if (!isReverse) {
            if (!canceled) {
                ViewUtils.setTransitionVisibility(view, visibility);
                View parent = this.parent;
                if (parent != null) {
                    parent.invalidate();
                }
            }

            suppressLayout(false);
        }

    }
}
