/*
 * Holds shared interpolator instances and interpolation helpers for animations.
 */
package motion;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import i1.a_2;

public abstract class Interpolators {

    public static final LinearInterpolator LINEAR = new LinearInterpolator();

    public static final a_2 FAST_OUT_SLOW_IN =
            new a_2(1);

    public static final a_2 FAST_OUT_LINEAR_IN =
            new a_2(0);

    public static final a_2 LINEAR_OUT_SLOW_IN =
            new a_2(a_2.e);

    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public static float lerp(float start, float end, float mult) {
        return q1.a_2.f(end, start, mult, start);
    }

    /**
     * Returns start or end outside the range; inside it, value becomes a 0..1 fraction, so start
     * 0, end 100, range 10..20 and value 15 give fraction 0.5.
     */
    public static float clampedLerp(float start, float end, float rangeStart, float rangeEnd, float value) {
        if (value <= rangeStart) {
            return start;
        }
        if (value >= rangeEnd) {
            return end;
        }
        return lerp(start, end, (value - rangeStart) / (rangeEnd - rangeStart));
    }

    public static int lerpInt(float mult, int start, int end) {
        // Rounds the scaled span: mult 0.25 from 10 to 20 gives 10 + round(2.5) = 13.
        return start + Math.round(mult * (end - start));
    }
}
