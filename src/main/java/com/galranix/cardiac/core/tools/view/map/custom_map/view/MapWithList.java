/*
 * Map widget with go-to and layers buttons that shows AED markers. The with methods only store
 * values such as the AED list, initial position and marker listener. setupMap reads them inside
 * the ready callback that loadMapAsync registers, so they must be set before the map becomes
 * ready. Until then googleMap is null, and setMapLayer keeps the chosen layer in mapLayer for
 * setupMap to apply. Methods that use the map directly, such as zoomTo, need the ready callback to
 * have run first.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

import java.util.List;

import unnamed.AedMarkerManager;
import unnamed.AnimatorFactory;
import unnamed.LocationPermissionChecker;
import unnamed.MapViewHelper;

public class MapWithList extends CoordinatorLayout {

    public MapView mapView;
    public AedMarkerManager markersManager;
    public Context context;
    public GoogleMap googleMap;
    public LatLng initialPosition;
    public FloatingActionButton goToButton;
    public FloatingActionButton layersButton;
    public GoogleMap.OnMarkerClickListener markerClickListener;
    public List<Aed> aedList;
    /**
     * Pending map type, which defaults to normal in initView. It is read only while the map is not
     * ready, and setMapLayer stops updating it once googleMap is set.
     */
    public int mapLayer;
    public LatLng selectedPosition;

    public MapWithList(Context context) {
        super(context);
        initView(context);
    }

    public MapWithList(Context context, AttributeSet attrs) {
        super(context, attrs)
        ;
        initView(context);
    }

    public MapWithList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The buttons exist right after construction, so their listeners can be set before or after
     * the map is ready.
     */
    public MapWithList withGoToListener(OnClickListener listener) {
        goToButton.setOnClickListener(listener);

        return this;
    }

    public MapWithList withLayersListener(OnClickListener listener) {
        layersButton.setOnClickListener(listener);

        return this;
    }

    /**
     * googleMap is assigned first so that zoomTo and setMapLayer, called later in this method, see
     * a non-null map. Markers are shown only if withAedList ran before the map became ready.
     */
    private void setupMap(GoogleMap googleMap) {


        this.googleMap = googleMap;

        markersManager = new AedMarkerManager(googleMap, context);

        if (aedList != null) {
            markersManager.showAeds(aedList);
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        int zoom = 15;

        // The location layer needs the permission; without it the map shows no position.
        if (LocationPermissionChecker.isGranted(context))
            googleMap.setMyLocationEnabled(true);

        if (initialPosition != null) {
            // Example: withInitialPosition(p) followed by loadMapAsync animates the camera to p at
            // zoom 15 once the map is ready.
            zoomTo(zoom, initialPosition);
        }

        if (markerClickListener != null) {
            // A listener set after the map is ready is never registered, because this check runs
            // only once.
            googleMap.setOnMarkerClickListener(this::onMarkerClicked);
        }

        // googleMap is now set, so this call defers the stored layer to the map-loaded callback
        // instead of writing the field again.
        setMapLayer(mapLayer);

    }

    private boolean onMarkerClicked(Marker marker) {
        markerClickListener.onMarkerClick(marker);

        // Returning true consumes the click, so the map's default info window and camera centring
        // never run. The listener's own return value is ignored.
        return true;
    }





    @SuppressLint("MissingPermission")
    public void enableMyLocation() {
        // Does nothing before the map is ready or while the location permission is missing.
        if (googleMap != null && LocationPermissionChecker.isGranted(context)) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Animates to the target. Calling it before the map is ready dereferences a null googleMap.
     */
    public void zoomTo(int zoom, LatLng position) {

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(zoom)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Reports the map's actual type; before the map is ready it returns normal, not the pending
     * mapLayer.
     */
    public int getCurrentLayer() {

        if (googleMap == null) {
            return GoogleMap.MAP_TYPE_NORMAL;
        }

        return googleMap.getMapType();
    }

    public AedMarkerManager getMarkersManager() {
        return markersManager;
    }

    public MapWithList withInitialPosition(LatLng position) {
        this.initialPosition = position;

        return this;
    }

    public MapWithList withMarkerClickListener(GoogleMap.OnMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;

        return this;
    }

    public void initView(Context context) {

        this.context = context;

        View view = View.inflate(context, R.layout.widget_map_with_list, this);

        goToButton = view.findViewById(R.id.goToBtnModeList);
        layersButton = view.findViewById(R.id.mapLayersBtnModeList);
        mapLayer = GoogleMap.MAP_TYPE_NORMAL;

        mapView = view.findViewById(R.id.mapWithList);
        mapView = MapViewHelper.prepare(context, mapView);

        aedList = null;
        markersManager = null;
        selectedPosition = null;

    }

    public MapWithList withSelectedPosition(LatLng selectedPosition) {

        this.selectedPosition = selectedPosition;

        return this;

    }

    public void setMapLayer(int mapLayer) {

        if (googleMap == null) {
            this.mapLayer = mapLayer;
        } else {
            // Before the map is ready, the layer is stored for setupMap to apply. After that, it
            // is applied from the map-loaded callback, and each call replaces any callback
            // registered before it.
            googleMap.setOnMapLoadedCallback(() -> applyMapType(mapLayer));
        }


    }

    private void applyMapType(int mapType) {
        googleMap.setMapType(mapType);
    }

    public MapWithList loadMapAsync(@NonNull OnMapReadyCallback callback) {

        // setupMap runs on the main thread once the map is ready; the caller's callback follows.
        mapView.getMapAsync(googleMap -> {
            setupMap(googleMap);
            callback.onMapReady(googleMap);
        });

        // Returns immediately; setupMap and the callback run later, when the map is ready.
        return this;

    }

    public MapWithList withAedList(List<Aed> aeds) {
        aedList = aeds;

        return this;

    }

    public MapWithList showGoToButton() {

        // Only a GONE button is shown and animated. A visible button is left alone, and so is an
        // INVISIBLE one, so repeated calls do not restart the animation.
        if (goToButton.getVisibility() == GONE) {

            goToButton.setVisibility(VISIBLE);

            AnimatorSet scaleUp = new AnimatorSet();
            ObjectAnimator goToScaleUp = AnimatorFactory.createAnimator(goToButton);
            goToButton.invalidate();
            // The set's 400 ms duration overrides whatever duration the factory's animator had.
            scaleUp.setDuration(400);
            scaleUp.play(goToScaleUp);
            scaleUp.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleUp.start();

        }

        return this;

    }


}
