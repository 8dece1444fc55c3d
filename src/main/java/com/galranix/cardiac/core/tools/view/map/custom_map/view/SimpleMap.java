/*
 * Map widget that can highlight a single chosen position and frame a list of AEDs. The with
 * methods store state that setupMap applies once the map is ready, in this order: gestures, style,
 * optional location permission, a deferred marker at currentPosition, the camera at userPosition,
 * markers with camera bounds, the click listener, the map type, and last the caller's callback.
 * After that, addMarker and moveMarker swap the highlighted marker tracked in currentMarker,
 * selectedAed and currentPosition.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

import java.util.List;

import unnamed.AedMarkerData;
import unnamed.AedMarkerManager;
import unnamed.MapViewHelper;
import unnamed.MarkerIcons;
import unnamed.PermissionRequester;

public class SimpleMap extends CoordinatorLayout {

    public MapView mapView;
    public List<Aed> aedList;
    public List<Aed> fallbackAedList;
    public AedMarkerManager markersManager;
    public Context context;
    public GoogleMap googleMap;
    public FloatingActionButton goToButton;
    public FloatingActionButton layersButton;
    /**
     * Set by withLocationRequest; when true, setupMap asks for location permission before enabling
     * the location layer.
     */
    public boolean locationRequested;
    public LatLng userPosition;
    public LatLng currentPosition;
    public Aed selectedAed;
    public Marker currentMarker;
    public GoogleMap.OnMarkerClickListener markerClickListener;
    public int mapLayer;
    /**
     * No setter is shown, so it must be assigned directly, before the map becomes ready, to take
     * effect.
     */
    public boolean gesturesDisabled;

    public SimpleMap(Context context) {
        super(context);
        initView(context);
    }

    public SimpleMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("MissingPermission")
    public SimpleMap loadMapAsync(@NonNull OnMapReadyCallback callback) {

        mapView.getMapAsync(googleMap -> {
            setupMap(callback, googleMap);
        });

        return this;

    }

    public SimpleMap withFallbackAedList(List<Aed> fallbackAedList) {

        this.fallbackAedList = fallbackAedList;

        return this;

    }

    private void setupMap(OnMapReadyCallback callback, GoogleMap googleMap) {

        Log.d("TEST-POS", "Simple Map getMapAsync called");

        markersManager = new AedMarkerManager(googleMap, context);

        this.googleMap = googleMap;

        // Turns off scroll, zoom, tilt and rotate gestures together.
        if (gesturesDisabled) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.

        try {
            // A false result means the style JSON did not parse, and a missing raw resource throws
            // instead. In both cases the map keeps its default look and setup continues.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.style_json));

            if (!success) {
                Log.e("TEST_MAPS", "Style parsing failed.");
            }

        } catch (Resources.NotFoundException e) {
            Log.e("TEST_MAPS", "Can't find style. Error: ", e);
        }

        if (locationRequested) {
            // The context is cast to Activity, so when a location request is enabled the view must
            // be created with an Activity context.
            new PermissionRequester(((Activity) context))
                    .request(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> enableLocation(googleMap, granted));
        }

        if (currentPosition != null) {
            // The marker waits for the map-loaded callback. It then animates to zoom 18, after the
            // instant camera moves below, so currentPosition ends up centred.
            googleMap.setOnMapLoadedCallback(() -> onMapLoaded());
        }

        if (userPosition != null) {
            // Example: with userPosition set and AEDs present, the camera jumps to zoom 15 on the
            // user, then setAroundMeBounds jumps again to fit the user and the AEDs, so the bounds
            // framing is what remains.
            moveCamera(15, userPosition, false);
        }

        // The primary list wins whenever it is set, and the fallback list is used only when the
        // primary list is null. The two use different manager methods.
        if (aedList != null) {

            Log.d("TEST-POS", "ModeList: adding aedList to simple map: " + aedList.size());

            markersManager.showAeds(aedList);
            setAroundMeBounds(aedList);

        } else if (fallbackAedList != null) {
            markersManager.showAedsDefault(fallbackAedList);
            setAroundMeBounds(fallbackAedList);
        }

        if (markerClickListener != null) {
            googleMap.setOnMarkerClickListener(this::onMarkerClicked);
        }

        // Unlike setMapLayer after setup, this applies the pending layer at once rather than
        // waiting for the load callback.
        applyMapType(mapLayer);

        // The caller's callback runs last, so it sees markers, camera and listeners already in
        // place.
        callback.onMapReady(googleMap);

    }

    private boolean onMarkerClicked(Marker marker) {

        markerClickListener.onMarkerClick(marker);

        return true;
    }

    public SimpleMap withMarkerClickListener(GoogleMap.OnMarkerClickListener clickListener) {
        this.markerClickListener = clickListener;

        return this;

    }

    private void onMapLoaded() {

        Log.d("TEST-POS", "SImpleMap OnMapLOADED callback");

        // The temporary Aed carries only coordinates. This marker is not stored in currentMarker,
        // so addMarker never removes it.
        Aed a = new Aed();
        a.setLat(currentPosition.latitude); a.setLon(currentPosition.longitude);

        markersManager.addAed(a, currentPosition, MarkerIcons.buildIcon(context, R.drawable.ic_location_on_black_24px, R.color.colorPrimary));
        int zoom = 18;
        boolean animate = true;
        moveCamera(zoom, currentPosition, animate);

    }

    public SimpleMap hideLayersButton() {
        layersButton.setVisibility(GONE);

        return this;
    }

    public void moveCamera(int zoom, LatLng position, boolean animate) {

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(zoom)
                .build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);

        // animate picks a smooth animation; otherwise the camera jumps instantly.
        if (animate) {
            googleMap.animateCamera(update);
        } else {
            googleMap.moveCamera(update);
        }

    }

    public void zoomTo(int zoom, LatLng position) {

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(zoom)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Requires an earlier addMarker. The log reads currentPosition, and addMarker reads the id of
     * selectedAed, so both must be non-null.
     */
    public void moveMarker(LatLng newMarkerLatLng) {

        Log.d("TEST-POS", "Moving marker, currentPosition: " + currentPosition.latitude + ", lon: " + currentPosition.longitude);

        Log.d("TEST-POS", "NewMarker position: lat: " + newMarkerLatLng.latitude + ", lon: " + newMarkerLatLng.longitude);
        currentPosition = newMarkerLatLng;
        addMarker(selectedAed, newMarkerLatLng);

    }

    private void enableLocation(GoogleMap googleMap, Boolean granted) throws Exception {

        if (!granted) {
            return;
        }

        // Hides the built-in my-location button but still shows the location dot. A denied request
        // returns before this point and leaves the map unchanged.
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMyLocationEnabled(true);

    }

    public int getCurrentLayer() {

        if (googleMap == null) {
            return GoogleMap.MAP_TYPE_NORMAL;
        }

        return googleMap.getMapType();
    }

    public AedMarkerManager getMarkersManager() {
        return markersManager;
    }

    public SimpleMap withLocationRequest() {

        this.locationRequested = true;

        return this;
    }


    public SimpleMap withAedList(List<Aed> aedList) {

        // Reading the size means a null list throws here.
        Log.d("TEST-POS", "SimpleMap aedList: " + aedList.size());

        this.aedList = aedList;

        return this;
    }

    /**
     * The new marker is added before the old one is removed, and the first call finds no old
     * marker to remove. The three fields are then updated together, and the camera animates to
     * zoom 14.
     */
    public SimpleMap addMarker(Aed aed, LatLng position) {

        Log.d("TEST-POS", "AddMarkerAsync called");

        AedMarkerData data = new AedMarkerData(aed, position, MarkerIcons.primaryIcon(context));

        Marker marker = markersManager.addMarker(aed.getId(), data);

        if (currentMarker != null) {
            Log.d("TEST-POS", "Removing old Marker ... OK");
            currentMarker.remove();
        } else {
            Log.d("TEST-POS", "Removing old Marker ... FAILED");
        }

        selectedAed = aed;
        currentPosition = position;
        currentMarker = marker;

        Log.d("TEST-POS", "Zoomoing to new marker position ...");
        zoomTo(14, position);

        return this;
    }

    public SimpleMap withGoToListener(OnClickListener goToListener) {
        goToButton.setOnClickListener(goToListener);

        return this;
    }

    public SimpleMap withUserPosition(LatLng userPosition) {

        this.userPosition = userPosition;

        return this;

    }

    /**
     * Resets all state to defaults, so the with methods take effect only when called after
     * construction.
     */
    public void initView(Context context) {

        Log.d("TEST-POS", "SimpleMap init called: " + context);

        this.context = context;

        View view = View.inflate(context, R.layout.widget_simple_map, this);

        mapLayer = GoogleMap.MAP_TYPE_NORMAL;

        mapView = view.findViewById(R.id.simpleMapView);
        mapView = MapViewHelper.prepare(context, mapView);

        goToButton = view.findViewById(R.id.goToBtn);
        layersButton = view.findViewById(R.id.mapLayersBtn);

        currentPosition = null;
        this.aedList = null;
        this.fallbackAedList = null;
        userPosition = null;
        gesturesDisabled = false;
        locationRequested = false;
        selectedAed = null;
        markerClickListener = null;
        currentMarker = null;

    }

    /**
     * Frames every AED with usable coordinates, plus userPosition when set. If neither exists it
     * returns without touching the camera, because building empty bounds would throw.
     */
    public void setAroundMeBounds(List<Aed> aedList) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;

        for (Aed aed : aedList) {

            double lon = aed.getLon();
            double lat = aed.getLat();

            // An AED with either coordinate exactly 0 is skipped; for example, (45.1, 0.0) is left
            // out of the bounds.
            if (lat != 0 && lon != 0) {
                builder.include(new LatLng(aed.getLat(), aed.getLon()));
                hasPoint = true;
            }
        }

        // userPosition is included when set, so the camera fits the user plus every located AED.
        if (userPosition != null) {
            builder.include(userPosition);
        } else if (!hasPoint) {
            return;
        }

        LatLngBounds latLngBounds = builder.build();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (int) (width * 0.12); // 12% of the screen width

        // Example: a 1080-pixel-wide screen gives 1080 × 0.12 = 129.6, truncated to 129, and 129 ×
        // 2.5 = 322.5, truncated to 322 pixels of padding. The screen size, not the view size, is
        // passed as the map size.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, (int)(padding * 2.5));

        googleMap.moveCamera(cu);


    }

    public void setMapLayer(int mapLayer) {

        if (googleMap == null) {
            this.mapLayer = mapLayer;
        } else {
            // Each call replaces the previous map-loaded callback, so only the last requested
            // layer is applied.
            googleMap.setOnMapLoadedCallback(() -> applyMapType(mapLayer));
        }


    }

    private void applyMapType(int mapType) {
        googleMap.setMapType(mapType);
    }

}
