/*
 * Holds at most one Animator: setAnimator cancels the current one before replacing it, while
 * clearAnimator drops it without cancelling.
 */
package unnamed;

import android.animation.Animator;

public class AnimatorHolder {
    public Animator animator;

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void clearAnimator() {
        animator = null;
    }

    public void setAnimator(Animator animator) {
        cancelAnimation();
        this.animator = animator;
    }
}
