package com.opentok.android;

import android.content.Context;

/**
 * Stand-in for the OpenTok video SDK: the publisher of the device's camera.
 */
public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    Publisher(Context context) {
        super(context);
    }

    /** No camera to switch here. */
    public void cycleCamera() {
    }
}
