package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

/**
 * Stand-in for the Google Direction library (not served): told, on the main thread, how a
 * directions request ended. A reply that came back is a success even when Google found no route
 * (the caller checks Direction.isOK()); a request that failed (no connection, HTTP error,
 * unreadable reply) is a failure.
 */
public interface DirectionCallback {

    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
