package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Direction library (not served): one step of a leg - the instruction to
 * follow (HTML text), its manoeuvre ("turn-left", ...; absent on the first step of Google's
 * replies) and its path (an encoded polyline, else the straight line from start to end).
 */
public class Step {

    @SerializedName("html_instructions")
    private String htmlInstructions;

    @SerializedName("maneuver")
    private String maneuver;

    @SerializedName("polyline")
    private Polyline polyline;

    @SerializedName("start_location")
    private Location startLocation;

    @SerializedName("end_location")
    private Location endLocation;

    public String getHtmlInstruction() {
        return htmlInstructions;
    }

    public String getManeuver() {
        return maneuver;
    }

    List<LatLng> getPathPoints() {
        if (polyline != null && polyline.points != null && !polyline.points.isEmpty()) {
            return decode(polyline.points);
        }
        List<LatLng> points = new ArrayList<>();
        if (startLocation != null) {
            points.add(startLocation.toLatLng());
        }
        if (endLocation != null) {
            points.add(endLocation.toLatLng());
        }
        return points;
    }

    /**
     * Google's encoded polyline: for each point the latitude then the longitude difference from
     * the previous point, in 1e-5 degrees, zig-zag signed, in 5-bit chunks offset by 63.
     */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] next = new int[1];
            index = readValue(encoded, index, next);
            lat += next[0];
            if (index >= encoded.length()) {
                break;
            }
            index = readValue(encoded, index, next);
            lng += next[0];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int readValue(String encoded, int index, int[] out) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20 && index < encoded.length());
        out[0] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return index;
    }

    static class Polyline {
        @SerializedName("points")
        String points;
    }

    static class Location {
        @SerializedName("lat")
        double lat;

        @SerializedName("lng")
        double lng;

        LatLng toLatLng() {
            return new LatLng(lat, lng);
        }
    }
}
