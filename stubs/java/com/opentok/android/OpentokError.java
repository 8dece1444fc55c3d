package com.opentok.android;

/**
 * Stand-in for the OpenTok video SDK (not usable here: its implementation is not served). An error
 * of a session or a publisher, as the listeners receive it.
 */
public class OpentokError {
    private final String message;

    public OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
