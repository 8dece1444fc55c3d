package com.opentok.android;

import android.content.Context;

/**
 * Stand-in for the OpenTok video SDK: the playback of a remote stream.
 */
public class SubscriberKit {

    SubscriberKit(Context context, Stream stream) {
    }
}
