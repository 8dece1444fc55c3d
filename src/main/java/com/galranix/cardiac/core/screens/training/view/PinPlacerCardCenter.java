/*
 * A map card that shows a fixed training-center location instead of a user-picked one. setValue
 * ignores its argument and builds a state Bundle from the inherited position. It then places a
 * marker for an Aed with id 0 at that point and moves the camera there with the inherited
 * zoomLevel. setListener forwards a click handler to the card's click zone. Nothing is drawn until
 * position has been set, which TrainingCenterItemScreen does through withPosition.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.PinPlacerCard;

public class PinPlacerCardCenter extends PinPlacerCard {
    public PinPlacerCardCenter(@NonNull Context context) {
        super(context);
    }

    public PinPlacerCardCenter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinPlacerCardCenter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setValue(Bundle savedState) {
        // Without a position the call does nothing and the map is left unchanged.
        if (position != null) {
            currentState = new Bundle();
            double latitude = position.latitude;
            double longitude = position.longitude;
            Log.d("TEST-POS", "Prefill called with lat: " + latitude + ", lon: " + longitude);
            currentState.putDouble("lat", latitude);
            currentState.putDouble("lon", longitude);
            // savedState and currentState end up as the same Bundle holding the "lat" and "lon"
            // values.
            this.savedState = this.currentState;
            // Rebuilt from the same two doubles, so position keeps its value; e.g. 48.85, 2.35
            // stays 48.85, 2.35.
            position = new LatLng(latitude, longitude);
            // The Aed only carries the coordinates to addMarker; its id is fixed at 0.
            Aed aed = new Aed();
            aed.setId(0L);
            aed.setLat(latitude);
            aed.setLon(longitude);

            // The marker and the camera move both use the rebuilt position. The final false is
            // passed unchanged to moveCamera.
            simpleMap.addMarker(aed, position).moveCamera(zoomLevel, position, false);
        }
    }

    public void setListener(View.OnClickListener clickListener) {
        setClickZoneListener(clickListener);
    }
}
