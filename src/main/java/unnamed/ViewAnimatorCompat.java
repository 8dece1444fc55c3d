/*
 * Drives a View's ViewPropertyAnimator through a WeakReference, so holding this object does not
 * keep the view in memory; each method that reads the reference does nothing once the view is
 * gone, returning this or 0. The setters configure view.animate(), which Android returns as one
 * cached animator per view, so their values add up until start2 runs or the animation starts on
 * the next frame by itself. The listener methods adapt platform Animator callbacks to the androidx
 * listener types and pass the view instead of the animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorCompat {
    public Runnable startAction = null;
    public Runnable endAction = null;
    public int pendingId = -1;
    public final WeakReference<View> viewRef;

    public ViewAnimatorCompat(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Cancels whatever the view's shared animator is running or has pending.
     */
    public void cancelAnimation() {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * A collected view gives 0, which looks the same as a real zero duration.
     */
    public long getDuration2() {
        View view = this.viewRef.get();
        if (view != null) {
            return view.animate().getDuration();
        }
        return 0L;
    }

    public ViewAnimatorCompat setDuration2(long duration) {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    public ViewAnimatorCompat setInterpolator2(Interpolator interpolator) {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().setInterpolator(interpolator);
        }
        return this;
    }

    public ViewAnimatorCompat setStartDelay2(long delay) {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().setStartDelay(delay);
        }
        return this;
    }

    /**
     * Queues a target value; translationY animates from its current value to f once the animation
     * starts.
     */
    public ViewAnimatorCompat setTranslationY(float f) {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().translationY(f);
        }
        return this;
    }

    /**
     * Same for alpha, animating toward f.
     */
    public ViewAnimatorCompat setAlpha(float f) {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().alpha(f);
        }
        return this;
    }

    /**
     * Receives the ValueAnimator but passes the view captured by setUpdateListener instead.
     */
    public static void notifyUpdate(final ViewPropertyAnimatorUpdateListener viewUpdateListener, final View view, ValueAnimator valueAnimator) {
        viewUpdateListener.onAnimationUpdate(view);
    }

    /**
     * A null listener removes any update listener, since null is passed through to the animator.
     */
    public ViewAnimatorCompat setUpdateListener(final ViewPropertyAnimatorUpdateListener viewUpdateListener) {
        View view = this.viewRef.get();
        if (view != null) {
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = null;
            if (viewUpdateListener != null) {
                // The adapter lets the androidx listener be called on each frame with the view.
                animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        ViewAnimatorCompat.notifyUpdate(viewUpdateListener, view, valueAnimator);
                    }
                };
            }
            ViewAnimatorListeners.setUpdateListener(view.animate(), animatorUpdateListener);
        }
        return this;
    }

    public static class ViewAnimatorActions {
        public static ViewPropertyAnimator withEndAction(ViewPropertyAnimator viewPropertyAnimator, Runnable runnable) {
            return viewPropertyAnimator.withEndAction(runnable);
        }

        public static ViewPropertyAnimator withLayer(ViewPropertyAnimator viewPropertyAnimator) {
            return viewPropertyAnimator.withLayer();
        }

        public static ViewPropertyAnimator withStartAction(ViewPropertyAnimator viewPropertyAnimator, Runnable runnable) {
            return viewPropertyAnimator.withStartAction(runnable);
        }
    }

    public static class ViewAnimatorListeners {
        public static ViewPropertyAnimator setUpdateListener(ViewPropertyAnimator viewPropertyAnimator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
            return viewPropertyAnimator.setUpdateListener(animatorUpdateListener);
        }
    }

    /**
     * Applies the listener only while the view still exists; a null listener clears the current
     * one.
     */
    public ViewAnimatorCompat setListener3(final ViewPropertyAnimatorListener viewAnimatorListener) {
        View view = this.viewRef.get();
        if (view != null) {
            applyListener(view, viewAnimatorListener);
        }
        return this;
    }

    /**
     * Takes the view as an argument instead of reading the WeakReference, so callers must pass a
     * live view; setListener on the shared animator replaces any listener set before. Start, end
     * and cancel are forwarded with the view, while repeat falls to the adapter's empty default.
     */
    public final void applyListener(final View view, final ViewPropertyAnimatorListener viewAnimatorListener) {
        if (viewAnimatorListener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animator) {
                    viewAnimatorListener.onAnimationCancel(view);
                }

                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    viewAnimatorListener.onAnimationEnd(view);
                }

                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animator) {
                    viewAnimatorListener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    /**
     * Starts at once instead of waiting for the next frame, with all values queued so far.
     */
    public void start2() {
        View view = this.viewRef.get();
        if (view != null) {
            view.animate().start();
        }
    }

    @SuppressLint({"WrongConstant"})
    public ViewAnimatorCompat enableLayer() {
        View view = this.viewRef.get();
        if (view != null) {
            ViewAnimatorActions.withLayer(view.animate());
        }
        return this;
    }
}
