/*
 * Drives card swipe and circular reveal animations for a swipe stack, taking positions and offsets
 * from SwipeHelper. updateOffsets must run before swipeCard or revealCircle, since both read
 * offsetX and offsetY. A forward swipeCard saves the card's start position and moves it to the
 * second card's position plus the offsets, while a reversed one returns it to the saved position,
 * so a reverse belongs after a forward swipe of the same card. Start and end events reach the
 * given callback when it is not null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class CardAnimationHelper {


    /* Fields */
    public SwipeHelper helper;

    /**
     * Degrees passed to every swipe whatever the direction; the side is chosen by toSide.
     */
    public final int rotation = -30;
    /**
     * Added to the card's scale on a forward swipe and subtracted on a reverse, so a swipe and its
     * reverse cancel out.
     */
    public final float scaleDelta = 0.2f;
    /**
     * Fade and reveal both run for twice this, 600 ms; swipes use a fixed 250 ms instead.
     */
    public final int durationMillis = 300;

    /**
     * Set by updateOffsets; swipeCard adds them to the second card's position, and revealCircle
     * uses them as the reveal centre in parent coordinates.
     */
    public int offsetX, offsetY;
    /**
     * Card position from before the last forward swipe; a reverse swipe animates back to it.
     */
    public int savedX, savedY;

    public Interpolator interpolator;
    public Interpolator revealInterpolator;


    /* Constructor */
    public CardAnimationHelper(SwipeHelper helper) {
        this.helper = helper;
        this.interpolator = new AccelerateDecelerateInterpolator();
        // Reveals use a bouncing curve, swipes an accelerate-decelerate one.
        this.revealInterpolator = new BounceInterpolatorCompat();
    }



    /* Update offset */
    public void updateOffsets(View card, SwipeDirection direction) {
        this.offsetX = helper.getOffsetX(card, direction);
        this.offsetY = helper.getOffsetY(card, direction);
    }

    public final Side toSide(SwipeDirection direction) {
        if (direction == SwipeDirection.LEFT || direction == SwipeDirection.UP) {
            return Side.RIGHT;
        } else {
            return Side.LEFT;
        }
    }

    /* Fade out */
    public void fadeOut(final View card) {
        // The card becomes GONE only when the 600 ms fade ends, so it keeps its layout space until
        // then; its alpha stays 0 afterwards, and swipeCard animates it back to 1.
        card.animate()
                .alpha(0)
                .setDuration(durationMillis * 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.setVisibility(View.GONE);
            }
        });

    }

    /* Swipe the card */
    public void swipeCard(final View card, View secondChild, SwipeDirection direction, boolean isReversed, final AnimationCallback callback) {

        // Example: from scale 1, two forward swipes give 1.4, and a reverse after each brings it
        // back to 1.
        final float scale = !isReversed ? scaleDelta: -scaleDelta;
        float x, y;
        if (!isReversed) {
            Point point = helper.getPosition(card);
            savedX = point.x;
            savedY = point.y;
            // Targets the card beneath, shifted by the offsets, so the swiped card lands relative
            // to it.
            x = secondChild.getX() + offsetX;
            y = secondChild.getY() + offsetY;
        } else {
            // Uses the position saved by the last forward swipe; with none saved both are 0.
            x = savedX;
            y = savedY;
        }

        // Only the move carries the callback; the scale and alpha animation runs alongside for the
        // same 250 ms with no listener.
        animateSwipe(card, x, y, rotation, toSide(direction), 250L, interpolator,
                callback);
        card.animate()
                .scaleXBy(scale)
                .scaleYBy(scale)
                .alpha(1).setDuration(250L).start();

    }

    /* Circular reveal */
    public void revealCircle(final View card, float startRadius, float endRadius, boolean isReversed, final AnimationCallback callback) {
        // The stored offsets are the centre; circularReveal turns them into card-local
        // coordinates.
        circularReveal(card, offsetX, offsetY, startRadius, endRadius, durationMillis * 2, revealInterpolator,
               callback);

    }

    /* Helper */
    public final void animateSwipe(final View card, float x, float y, float rotation, Side side,
                              long duration, Interpolator interpolator,
                              final AnimationCallback callback) {
        // Coordinates are cut to int, dropping fractions of a pixel.
        SwipeAnimationBuilder builder = SwipeAnimationBuilder.create(card, (int) x,
                (int) y, rotation, side);
        builder.setDuration(duration);
        builder.setInterpolator(interpolator);
        builder.addListener(new SwipeAnimationListener() {
            @Override
            public void onAnimationStart(SwipeAnimationEvent event) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(SwipeAnimationEvent event) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });

        builder.start();

    }

    public final void circularReveal(final View card, final int offsetX, final int offsetY,
                                final float startRadius, final float endRadius, final long duration, final Interpolator interpolator,
                                final AnimationCallback callback) {
        // The reveal centre must be relative to the view, so the card's x and y are subtracted:
        // offsets 300,500 with the card at 100,200 give centre 200,300.
        final Animator animator = ViewAnimationUtils.createCircularReveal(
                card, (int) (offsetX - card.getX()), (int) (offsetY - card.getY()), startRadius,
                endRadius);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }
        });
        // ViewAnimationUtils.createCircularReveal needs API 21 or higher.
        animator.start();
    }



}
