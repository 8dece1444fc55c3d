package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Stand-in for the Google Direction library (not served): turns a route's points into the options
 * of a map polyline.
 */
public final class DirectionConverter {

    private DirectionConverter() {
    }

    /** width is in dp (the context gives the screen density); color is an ARGB colour. */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        return new PolylineOptions()
                .addAll(points)
                .width(width * density)
                .color(color);
    }
}
