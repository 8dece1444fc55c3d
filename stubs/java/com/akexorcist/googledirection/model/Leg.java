package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Direction library (not served): one leg of a route, from its start to its
 * end location, as a list of steps.
 */
public class Leg {

    @SerializedName("steps")
    private List<Step> steps;

    @SerializedName("start_location")
    private Step.Location startLocation;

    @SerializedName("end_location")
    private Step.Location endLocation;

    public List<Step> getStepList() {
        return steps == null ? new ArrayList<>() : steps;
    }

    /**
     * The points of the leg's path, in order: each step's own path joined to the next (a point
     * shared by two steps is kept once). Without steps, the straight line from start to end.
     */
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Step step : getStepList()) {
            for (LatLng point : step.getPathPoints()) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                    points.add(point);
                }
            }
        }
        if (points.isEmpty()) {
            if (startLocation != null) {
                points.add(startLocation.toLatLng());
            }
            if (endLocation != null) {
                points.add(endLocation.toLatLng());
            }
        }
        return points;
    }
}
