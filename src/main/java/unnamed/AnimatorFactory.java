package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * The map screens' card animations. Each animator lasts DURATION; the AnimatorSet that plays
 * them sets its own duration, which wins. show* bring a view in from off its side (start values
 * fixed when the animator is made), hide* take it out from where it is (read at start).
 */
public class AnimatorFactory {

    public static final long DURATION = 300;

    /** Enters from below its parent up to its place. */
    public static ObjectAnimator showBottom(View view) {
        return translate(view, "translationY", offsetDown(view), 0f);
    }

    /** Enters from above. */
    public static ObjectAnimator showTop(View view) {
        return translate(view, "translationY", -offsetUp(view), 0f);
    }

    /** Enters from the right. */
    public static ObjectAnimator showRight(View view) {
        return translate(view, "translationX", offsetRight(view), 0f);
    }

    /** Leaves downwards, out of sight. */
    public static ObjectAnimator hideBottom(View view) {
        return translate(view, "translationY", offsetDown(view));
    }

    /** Leaves upwards. */
    public static ObjectAnimator hideTop(View view) {
        return translate(view, "translationY", -offsetUp(view));
    }

    /** Leaves to the right. */
    public static ObjectAnimator hideRight(View view) {
        return translate(view, "translationX", offsetRight(view));
    }

    /** Slides back to its place from wherever it was moved (e.g. a sheet set below its container). */
    public static ObjectAnimator slideUp(View view) {
        return translate(view, "translationY", 0f);
    }

    /** Drops in from above its place (the map pin). */
    public static ObjectAnimator enter(View view) {
        return translate(view, "translationY", -offsetUp(view), 0f);
    }

    public static ObjectAnimator fadeIn(View view) {
        return translate(view, "alpha", 1f);
    }

    public static ObjectAnimator fadeOut(View view) {
        return translate(view, "alpha", 0f);
    }

    /** Scales a button up from nothing to its full size. */
    public static ObjectAnimator createAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        animator.setDuration(DURATION);
        return animator;
    }

    private static ObjectAnimator translate(View view, String property, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(DURATION);
        return animator;
    }

    /**
     * How far a view moves down to leave its parent. A view that was hidden has no size yet:
     * then the screen's height.
     */
    private static float offsetDown(View view) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parent != null && parent.getHeight() > 0 && view.getHeight() > 0) {
            return parent.getHeight() - view.getTop();
        }
        return view.getResources().getDisplayMetrics().heightPixels;
    }

    /** How far a view moves up to leave its parent. */
    private static float offsetUp(View view) {
        if (view.getBottom() > 0) {
            return view.getBottom();
        }
        return view.getResources().getDisplayMetrics().heightPixels;
    }

    /** How far a view moves right to leave its parent. */
    private static float offsetRight(View view) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (parent != null && parent.getWidth() > 0 && view.getWidth() > 0) {
            return parent.getWidth() - view.getLeft();
        }
        return view.getResources().getDisplayMetrics().widthPixels;
    }
}
