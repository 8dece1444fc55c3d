/*
 * Animator listener that finishes the fade-out step of a header cross-fade. When the fade-out
 * ends, it loads the next drawable into targetView through Glide with center cropping, and
 * attaches a GlideLoadListener built from itself. That listener later reads targetView, startAlpha
 * and duration from here to fade the view back in, so these fields hold the state of one
 * cross-fade.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ImageFadeOutListener extends ViewPropertyAnimatorListenerAdapter {

    public final ImageView view;
    public final Drawable drawable;
    public final ImageView targetView;
    /**
     * The alpha the view had before fading out, which the fade-in restores.
     */
    public final float startAlpha;
    public final int duration;

    public ImageFadeOutListener(ImageView view,
                                Drawable drawable,
                                ImageView targetView,
                                float startAlpha,
                                int duration) {
        this.view = view;
        this.drawable = drawable;
        this.targetView = targetView;
        this.startAlpha = startAlpha;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(View animatedView) {
        // Glide takes its context from view, while the image goes into targetView;
        // TrainingCenters.crossFadeImage passes the same ImageView for both.
        super.onAnimationEnd(animatedView);
        // Once faded out, load the next image and fade it back in when ready
        Glide.with(this.view.getContext())
                .load(this.drawable)
                .apply(new RequestOptions()
                        .centerCrop())
                .listener(new GlideLoadListener(this))
                .into(this.targetView);
    }
}
