/*
 * Handler bound to the looper it is given. GlideLoadListener uses it to post the fade-in onto the
 * main looper, and it keeps a reference to that listener.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {

    public final GlideLoadListener glideLoadListener;

    public MainThreadHandler(GlideLoadListener glideLoadListener, Looper looper) {
        super(looper);
        this.glideLoadListener = glideLoadListener;
    }
}
