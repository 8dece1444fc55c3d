package com.galranix.cardiac.core.screens.training.view;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * Fades targetView back to the alpha recorded before the fade-out, over the same duration, with a
 * plain ViewPropertyAnimatorListenerAdapter.
 */
public class FadeInImageRunnable implements Runnable {

    public final GlideLoadListener glideLoadListener;

    public FadeInImageRunnable(GlideLoadListener glideLoadListener) {
        this.glideLoadListener = glideLoadListener;
    }

    @Override
    public void run() {
        TrainingCenters.fadeIn(this.glideLoadListener.imageFadeOutListener.targetView,
                this.glideLoadListener.imageFadeOutListener.startAlpha,
                this.glideLoadListener.imageFadeOutListener.duration,
                new ViewPropertyAnimatorListenerAdapter());
    }
}
