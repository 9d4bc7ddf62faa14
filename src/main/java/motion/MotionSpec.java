/*
 * Builds a per-property description of animation timing and values from an animator resource. load
 * inflates the resource and hands its animators to createFromAnimators. That method records, keyed
 * by property name, each animator's PropertyValuesHolder array and a MotionTiming holding delay,
 * duration, repeat settings and a mapped interpolator. Two specs are equal when their timings
 * match; property values take no part in equality or hashing.
 */
package motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import p.j_2;

public final class MotionSpec {
  /**
   * Maps each property name to its MotionTiming, filled by createFromAnimators.
   */
  public final j_2 timings =
      new j_2(0);

  /**
   * Maps each property name to that property's PropertyValuesHolder array.
   */
  public final j_2 propertyValues =
      new j_2(0);

  public static MotionSpec load(Context context, int animationResId) {
    try {
      Animator animator = AnimatorInflater.loadAnimator(context, animationResId);
      // Only the set's child animations are used; a nested AnimatorSet is not an ObjectAnimator,
      // so createFromAnimators throws, and load logs that and returns null.
      if (animator instanceof AnimatorSet) {
        return createFromAnimators(((AnimatorSet) animator).getChildAnimations());
      }
      if (animator != null) {
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(animator);
        return createFromAnimators(animatorList);
      }
    } catch (Exception e) {
      Log.w("MotionSpec",
          "Can't load animation resource ID #0x" + Integer.toHexString(animationResId), e);
    }
    // Also reached when the inflater returns null.
    return null;
  }

  public static MotionSpec createFromAnimators(ArrayList<Animator> animatorList) {
    MotionSpec motionSpec = new MotionSpec();
    for (int i = 0, size = animatorList.size(); i < size; i++) {
      Animator animator = animatorList.get(i);
      if (animator instanceof ObjectAnimator) {
        ObjectAnimator objectAnimator = (ObjectAnimator) animator;
        String propertyName = objectAnimator.getPropertyName();

        PropertyValuesHolder[] values = objectAnimator.getValues();
        motionSpec.propertyValues.put(propertyName, values);

        String propertyName2 = objectAnimator.getPropertyName();
        long startDelay = objectAnimator.getStartDelay();
        long duration = objectAnimator.getDuration();
        MotionTiming timing = new MotionTiming();
        TimeInterpolator interpolator = objectAnimator.getInterpolator();
        // Platform interpolators are replaced by the matching curve from Interpolators; a null or
        // accelerate-decelerate one becomes FAST_OUT_SLOW_IN, and any other kind is kept as is.
        if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
          interpolator = Interpolators.FAST_OUT_SLOW_IN;
        } else if (interpolator instanceof AccelerateInterpolator) {
          interpolator = Interpolators.FAST_OUT_LINEAR_IN;
        } else if (interpolator instanceof DecelerateInterpolator) {
          interpolator = Interpolators.LINEAR_OUT_SLOW_IN;
        }

        // These defaults are overwritten below with the animator's own repeat count and mode.
        timing.repeatCount = 0;
        timing.repeatMode = 1;
        timing.delay = startDelay;
        timing.duration = duration;
        timing.interpolator = interpolator;
        timing.repeatCount = objectAnimator.getRepeatCount();
        timing.repeatMode = objectAnimator.getRepeatMode();

        motionSpec.timings.put(propertyName2, timing);
      } else {
        // Any non-ObjectAnimator in the list aborts building the whole spec.
        throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
      }
    }
    return motionSpec;
  }
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MotionSpec)) {
      return false;
    }
    MotionSpec that = (MotionSpec) o;
    return timings.equals(that.timings);
  }

  @Override
  public final int hashCode() {
    return timings.hashCode();
  }

  @Override
  public final String toString() {
    return "\n"
        + getClass().getName()
        + "{"
        + Integer.toHexString(System.identityHashCode(this))
        + " timings: "
        + timings
        + "}\n";
  }
}
