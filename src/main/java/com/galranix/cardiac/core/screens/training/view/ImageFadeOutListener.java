package com.galranix.cardiac.core.screens.training.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import unnamed.ei2;
import unnamed.jn0;
import unnamed.ml3;

/**
 * Second half of the header cross-fade. After the fade-out ends, it loads drawable into targetView
 * and fades it back to startAlpha. crossFadeImage passes the same ImageView as view and
 * targetView.
 */
public class ImageFadeOutListener extends ml3 {

    public final ImageView view;
    public final Drawable drawable;
    public final ImageView targetView;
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
    public void b(View animatedView) {
        super.b(animatedView);
        // Once faded out, load the next image and fade it back in when ready
        jn0.t(this.view.getContext())
                .o(this.drawable)
                .b(new ei2()
                        .c())
                .p(new GlideLoadListener(this))
                .n(this.targetView);
    }
}
