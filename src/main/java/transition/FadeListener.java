/*
 * Listens to a fade animation and its transition on one view. At start, a view with overlapping
 * rendering and no layer gets a hardware layer, which is reverted at the end only if this listener
 * set it. A forward end or a cancel calls ViewUtils.impl.O with 1.0. On pause, the view's
 * transition_pause_alpha tag records a value, and on resume the tag is cleared.
 */
package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.garmefen.garmefen.R;

public final class FadeListener
        extends AnimatorListenerAdapter
        implements TransitionListener {

    public final View view;
    /**
     * Records that this listener set the hardware layer, so the end reverts only a layer it set
     * and not one the view already had.
     */
    public boolean layerChanged = false;

    public FadeListener(View view) {
        this.view = view;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }

    @Override
    public final void onTransitionPause() {
        View v = view;
        // Invisible views record 0 instead of the value from ViewUtils.impl.y.
        v.setTag(R.id.transition_pause_alpha, v.getVisibility() == View.VISIBLE ? ViewUtils.impl.y(view) : 0.0F);
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionResume() {
        view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public final void onTransitionStop(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        ViewUtils.impl.O(view, 1.0F);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The one-argument end is treated as a forward end.
        onAnimationEnd(animator, false);
    }

    // Use a hardware layer while fading views with overlapping content.
    @Override
    public final void onAnimationStart(Animator animator) {
        View v = view;
        if (v.hasOverlappingRendering() && v.getLayerType() == View.LAYER_TYPE_NONE) {
            layerChanged = true;
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        if (layerChanged) {
            // 0 is LAYER_TYPE_NONE, the type the view had when the layer was switched at start.
            view.setLayerType(0, null);
        }

        // A reverse end skips the call with 1.0.
        if (!isReverse) {
            ViewUtils.impl.O(view, 1.0f);
        }
    }
}
