/*
 * Static helpers for animation. It holds shared Android TimeInterpolator instances and does linear
 * interpolation between two values, either plain, clamped to an input range, or rounded to an int.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtils {

    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    public static final TimeInterpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();
    public static final TimeInterpolator ANTICIPATE_INTERPOLATOR = new AnticipateInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Progress is not clamped: 0 gives fromValue and 1 gives toValue, while 1.5 over 0→10 gives
     * 15.
     */
    public static float lerp(float fromValue, float toValue, float progress) {
        return fromValue + progress * (toValue - fromValue);
    }

    /**
     * The ends are checked first, so min == max never reaches the division. For example, 0→100
     * over min 10 and max 20 with value 15 gives progress 0.5, so the result is 50.
     */
    public static float clampedLerp(float fromValue, float toValue, float min, float max, float value) {
        if (value <= min) {
            return fromValue;
        } else if (value >= max) {
            return toValue;
        } else {
            // map value from [min, max] onto [0, 1]
            return lerp(fromValue, toValue, (value - min) / (max - min));
        }
    }

    /**
     * Only the scaled difference is rounded, so 0→3 at 0.5 gives 0 + round(1.5) = 2.
     */
    public static int lerpInt(int fromValue, int toValue, float progress) {
        return fromValue + Math.round(progress * (toValue - fromValue));
    }

}
