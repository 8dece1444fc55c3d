/*
 * Glide request listener for the second half of a header cross-fade. When the new image is ready,
 * it posts a FadeInImageRunnable to the main looper, which fades the view back to the alpha stored
 * in the ImageFadeOutListener it holds. A failed load posts nothing.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

public class GlideLoadListener implements RequestListener<Drawable> {

    public final ImageFadeOutListener imageFadeOutListener;

    public GlideLoadListener(ImageFadeOutListener imageFadeOutListener) {
        this.imageFadeOutListener = imageFadeOutListener;
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                     Object model,
                     Target<Drawable> target,
                     boolean isFirst) {
        // Returning false leaves failure handling on the target to Glide as usual, and no fade-in
        // is started.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable,
                     Object model,
                     Target<Drawable> target,
                     DataSource dataSource,
                     boolean isFirst) {
        // The post goes to the main looper because the fade animates a view. Returning false lets
        // Glide still put the drawable into the target itself.
        new MainThreadHandler(this, Looper.getMainLooper()).post(new FadeInImageRunnable(this));
        return false;
    }
}
