package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Direction library (not served): one route of a Directions reply; a route
 * with no waypoints has one leg.
 */
public class Route {

    @SerializedName("legs")
    private List<Leg> legs;

    public List<Leg> getLegList() {
        return legs == null ? new ArrayList<>() : legs;
    }
}
