package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places SDK's Place: a place picked in the place search. Only what the app
 * calls: its position, and the fields a search asks for.
 */
public final class Place {

    /** The data a search hands back with the place. */
    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
