package com.galranix.cardiac.core.network.api.google.model;

/**
 * Length and travel time of one route: distance in metres, duration in seconds.
 */
public class RouteResponse {

    private final int distance;

    private final int duration;

    public RouteResponse(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
