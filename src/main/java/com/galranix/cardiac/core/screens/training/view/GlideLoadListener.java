package com.galranix.cardiac.core.screens.training.view;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import unnamed.g10;
import unnamed.j33;
import unnamed.mn0;
import unnamed.zh2;

/**
 * Starts the fade-in once the next header image is ready.
 */
public class GlideLoadListener implements zh2<Drawable> {

    public final ImageFadeOutListener imageFadeOutListener;

    public GlideLoadListener(ImageFadeOutListener imageFadeOutListener) {
        this.imageFadeOutListener = imageFadeOutListener;
    }

    @Override
    public boolean a(mn0 e,
                     Object model,
                     j33<Drawable> target,
                     boolean isFirst) {
        // Nothing is posted on failure, so the image stays faded out.
        return false;
    }

    @Override
    public boolean b(Drawable drawable,
                     Object model,
                     j33<Drawable> target,
                     g10 dataSource,
                     boolean isFirst) {
        // Posted to the main looper so the fade-in runs on the UI thread, whatever thread delivers
        // this callback.
        new MainThreadHandler(this, Looper.getMainLooper()).post(new FadeInImageRunnable(this));
        return false;
    }
}
