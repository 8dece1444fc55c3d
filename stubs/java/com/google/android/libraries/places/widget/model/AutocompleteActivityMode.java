package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Places SDK's AutocompleteActivityMode: how the place search shows (the
 * stand-in search screen looks the same in both).
 */
public enum AutocompleteActivityMode {
    OVERLAY,
    FULLSCREEN
}
