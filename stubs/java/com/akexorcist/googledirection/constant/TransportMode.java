package com.akexorcist.googledirection.constant;

/**
 * Stand-in for the Google Direction library (not served): the travel mode values of the Directions
 * web API's "mode" parameter that the app uses.
 */
public final class TransportMode {

    public static final String WALKING = "walking";

    private TransportMode() {
    }
}
