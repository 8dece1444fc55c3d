package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the Google Places SDK's Places entry point (the served Places 6.x no longer has the
 * Autocomplete intent API the app calls, and its resources need a newer aapt). Only what the app
 * calls: the place search (widget.Autocomplete) needs it initialized first.
 */
public final class Places {

    private static Context applicationContext;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
