package com.opentok.android;

import android.content.Context;

/**
 * Stand-in for the OpenTok video SDK: the playback of a remote stream.
 */
public class SubscriberKit {
    private final Stream stream;

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
    }

    public Stream getStream() {
        return stream;
    }
}
