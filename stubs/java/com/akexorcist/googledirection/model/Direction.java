package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Direction library (not served): a Directions web API reply
 * ({"status": ..., "routes": [...]}).
 */
public class Direction {

    @SerializedName("status")
    private String status;

    @SerializedName("routes")
    private List<Route> routes;

    /** Google found a route: status "OK" with at least one route. */
    public boolean isOK() {
        return "OK".equals(status) && routes != null && !routes.isEmpty();
    }

    public List<Route> getRouteList() {
        return routes == null ? new ArrayList<>() : routes;
    }
}
