/*
 * Wraps a Google MapView, an AED detail sheet and a loading layout into one map screen widget,
 * driven through MapController by a mode controller and the sheet. A host configures it with the
 * chained setters and initPresenter, then calls setupMapReady. When the map arrives, initializeMap
 * builds the mode controller and marker manager, styles the map and, if asked, runs the around-me
 * chain: one location fix moves the camera, MapPresenter fetches nearby AEDs, and the result
 * becomes markers plus a camera fit. Network and GPS status changes can rerun that chain, guarded
 * by loadRequested, while bus events pause and resume location work and clear the grouped
 * subscriptions. For a trained, signed-up user with no stored alert, a location fix also queries
 * the intervention service and opens InterventionDialog when an alert comes back.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.akexorcist.googledirection.DirectionCallback;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.network.api.aed.model.AedResponse;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.AlertData;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.MapStateHolder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.ObservableSource;
import unnamed.PositionSample;
import io.reactivex.functions.Function;
import unnamed.AedMarkerData;
import unnamed.AedMarkerManager;
import unnamed.MarkerIcons;
import unnamed.CustomMapModeController;
import unnamed.RxTools;
import unnamed.LocationPermissionChecker;
import unnamed.AppUtils;
import unnamed.AppContainer;
import io.reactivex.Completable;
import unnamed.LifecycleProvider;
import unnamed.BackgroundEvent;
import io.reactivex.Observable;
import unnamed.ForegroundEvent;
import unnamed.LocationPermissionRequester;
import unnamed.AfprLogger;
import unnamed.MapPresenter;
import unnamed.MapViewHelper;
import unnamed.LocatorProvider;
import unnamed.Schedulers;
import io.reactivex.disposables.Disposable;
import unnamed.MapController;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;

/**
 * Implements MapController, so the mode controller and the detail sheet, which both receive this
 * view, move the camera and draw markers and routes through it.
 */
public class CustomMap extends CoordinatorLayout implements MapController {

    /**
     * Zoom of the first camera move to initialTarget in initializeMap; initView sets it to 12 and
     * nothing else here changes it.
     */
    public int zoomLevel;
    /**
     * Last known user position, written by updateMyPosition, storeMyPosition and setMyPosition,
     * and read by the centering, bearing and marker methods and as the extra point of
     * setAroundMeBounds.
     */
    public LatLng myPosition;
    /**
     * Becomes true only in initializeMap; showLocation, refresh, showMarker, showPath,
     * rotateMyMarker and animateToBearing return without drawing while it is false.
     */
    public boolean mapReady;
    public LatLng searchLocation;
    public CoordinatorLayout mainLayout;
    public MapView mapView;
    /**
     * Null until initializeMap runs; zoomTo, zoomMapTo, setMapLayer and getCurrentLayer use it
     * without a check, so they need the map to be ready.
     */
    public GoogleMap googleMap;
    public Context context;
    /**
     * Built only in initializeMap, so setDirectionCallback, setModeWithListener, showMode,
     * updateMyPosition and the click dispatchers need the map to be ready first; onBackPressed
     * alone checks for null.
     */
    public CustomMapModeController modeManager;
    public AedDetailSheet detailSheet;

    public Aed clickedAed;

    public MapPresenter aroundMePresenter;
    public LinearLayout loadingLayout;

    public AedMarkerManager markersManager;
    public List<Aed> aedList;
    /**
     * Source of the network manager, app state, locator provider and foreground listener; it has
     * to be set before initPresenter and setupMapReady, which read it right away.
     */
    public AppContainer locationProvider;

    /**
     * The user's marker from showLocation, tagged -1 so dispatchMarkerClick leaves its taps to the
     * map.
     */
    public Marker myMarker;
    /** What showMarker and showPath last drew, removed when they draw again. */
    public Marker shownMarker;
    public Polyline shownPath;
    public Bundle savedBundle;
    /**
     * The last sample given to updateLocation, kept even when its position is null.
     */
    public PositionSample lastLocationUpdate;
    /**
     * Shared by acceptFirstLocation and acceptInitialLocation, so the zoom to level 16 on a first
     * fix happens once whichever chain delivers the fix first.
     */
    public boolean cameraInitialized;

    public GoogleMap.OnMapClickListener mapClickListener;
    public GoogleMap.OnMarkerClickListener markerClickListener;

    public CustomMap.ModeChangeListener modeChangeCallback;

    // Callback interface for camera settlement
    public interface CameraCallback {
        void onCameraSettled();
    }

    // Listener for mode changes
    public interface ModeChangeListener {
        void onModeChanged(int newMode);
    }

    public GoogleMap.OnMapLoadedCallback mapLoadedCallback;
    public CameraCallback cameraCallback;
    public AedDetailSheet.SheetStateListener sheetCallback;

    public Boolean loadRequested;
    public LifecycleProvider sheetPresenter;
    public boolean myLocationRequested;
    public boolean aroundMeRequested;
    /**
     * Supplies the single-fix and first-update location observables used by every location chain
     * in this class.
     */
    public LocatorProvider locationSource;
    public boolean hasInitialLocation;
    public LatLng initialLocation;
    /**
     * Set only by setInitialLocation with a non-null location; initializeMap then opens the camera
     * on initialTarget.
     */
    public boolean centerOnInitial;
    public LatLng initialTarget;

    /**
     * Keeps the around-me chain in initializeMap from starting a second time once it has run.
     */
    public boolean aroundMeShown;
    public boolean hasSearchLocation;
    public Activity activity;

    // Subscriptions disposed when the app goes to background
    public CompositeDisposable disposables;
    // The event bus handler; it outlives the background and goes with the view.
    private Disposable busSubscription;

    /**
     * All three constructors inflate the layout through initView; the map itself is set up only
     * later, by setupMapReady.
     */
    public CustomMap(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomMap setLocationProvider(AppContainer provider) {
        this.locationProvider = provider;
        return this;
    }

    public CustomMap setLocationSource(LocatorProvider provider) {
        this.locationSource = provider;
        return this;
    }

    public CustomMap setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A null location is ignored and leaves flags from an earlier call in place; a non-null one
     * also marks a search location and asks initializeMap to center on it.
     */
    public CustomMap setInitialLocation(@Nullable LatLng location) {
        if (location != null) {
            this.hasInitialLocation = true;
            this.hasSearchLocation = true;
            this.initialLocation = location;
            this.centerOnInitial = true;
            this.initialTarget = location;
        }
        return this;
    }

    /**
     * Only a true value has an effect, so passing false never clears an earlier request.
     */
    public CustomMap setAroundMeRequested(boolean aroundMe) {
        if (aroundMe) {
            this.aroundMeRequested = true;
        }
        return this;
    }

    public CustomMap requestMyLocation() {
        this.myLocationRequested = true;
        return this;
    }

    public CustomMap setMarkerClickListener(GoogleMap.OnMarkerClickListener markerListener) {
        this.markerClickListener = markerListener;
        return this;
    }

    public CustomMap setMapClickListener(GoogleMap.OnMapClickListener mapListener) {
        this.mapClickListener = mapListener;
        return this;
    }

    public CustomMap setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
        return this;
    }

    /**
     * Forwards to modeManager, which exists only after the map is ready; before that this call has
     * no controller to reach.
     */
    public CustomMap setDirectionCallback(DirectionCallback callback) {
        modeManager.setDirectionCallback(callback);
        return this;
    }

    public CustomMap setSavedBundle(Bundle savedInstanceState) {
        this.savedBundle = savedInstanceState;
        return this;
    }

    public void setModeChangeListener(final CustomMap.ModeChangeListener listener) {
        this.modeChangeCallback = listener;
    }

    public void setModeWithListener(int mode, CustomMapModeController.ModeCallback callback) {
        modeManager.showModeWithCallback(mode, callback);
    }

    public CustomMap setSheetPresenter(LifecycleProvider sheetPresenter) {
        this.sheetPresenter = sheetPresenter;
        return this;
    }

    /**
     * MapPresenter receives locationProvider and activity as the fields hold them at this call, so
     * a later setLocationProvider or setActivity does not reach the presenter.
     */
    public CustomMap initPresenter(Context context, LifecycleProvider listener) {
        this.aroundMePresenter = new MapPresenter(locationProvider, activity, context, listener, this);
        return this;
    }

    /**
     * Needs locationProvider, locationSource and activity set beforehand, and initPresenter before
     * any AED load, since both location chains call aroundMePresenter.
     */
    public CustomMap setupMapReady(final OnMapReadyCallback mapReadyCallback) {
        Log.d("TEST-POS", "setupOnMapReady");
        // The Maps SDK calls back on the main thread once the map object exists; until then
        // mapReady is false and googleMap is null.
        mapView.getMapAsync(googleMap -> initializeMap(mapReadyCallback, googleMap));

        // Reload the map content when the GPS / network status changes
        final Disposable disposable = locationProvider.getNetworkManager().statusChanges()
                .subscribe(
                        this::onLocationStatusChanged
                );
        // Grouped in disposables, so a background event clears this status subscription and a
        // foreground event adds a new one.
        this.disposables.add(disposable);

        Bundle alertExtras = locationProvider.getAppState().alert.getAlert();
        AppUtils.logBundle(alertExtras, "AROUND_ME_ALERT");
        boolean isTrained = locationProvider.getAppState().account.isTrained();
        boolean isActivated = locationProvider.getAppState().account.isSignedUp();
        Log.d("AROUND_ME_ALERT", "alert ?");
        // The around-me alert check runs only for a trained and signed-up account with no alert
        // already stored in app state; sendAroundMeAlert stores one, which stops the check on
        // later setups.
        if (!isTrained || !isActivated || alertExtras != null) {
            Log.d("AROUND_ME_ALERT", " Not trained or not activated ");
        } else {
            Log.d("AROUND_ME_ALERT", "trained");
            // One location fix on an io thread, delivered on the main thread, feeds
            // startAroundMeAlert; errors are only logged.
            this.disposables.add(locationSource.getLocationUpdatesSingle(activity)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(Schedulers.mainThread())
                    .subscribe(
                            this::startAroundMeAlert,
                            CustomMap::logAlertError
                    ));
        }

        // Replaces any earlier bus handler, so calling setupMapReady again does not leave two
        // handlers.
        subscribeMapEvents();

        return this;
    }

    /**
     * Listens for foreground / background events on the event bus.
     */
    public void subscribeMapEvents() {
        // The bus subscription is not added to disposables. It keeps receiving ForegroundEvent
        // after disposeSubscriptions has run on background. A new call replaces the handler, and
        // it goes when the view leaves the window.
        if (busSubscription != null)
            busSubscription.dispose();
        busSubscription = locationProvider.getForegroundListener().getEvents().subscribe(
                this::handleBusEvent
        );
    }

    /**
     * The screen's view is gone: the bus handler and the grouped subscriptions go with it.
     * setupMapReady subscribes again when the screen builds its view anew.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (busSubscription != null)
            busSubscription.dispose();
        disposeSubscriptions();
    }

    /**
     * Runs cameraCallback once the camera has settled, whether it moved instantly or through an
     * animation.
     */
    private void animateOrMoveCamera(boolean enableAnim, CameraUpdate cu) throws Exception {
        if (enableAnim) {
            // A 1500 ms animation; onCancel also reports settlement, so the callback still runs
            // when a gesture or another camera update interrupts the animation.
            googleMap.animateCamera(cu, 1500, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (CustomMap.this.cameraCallback != null) {
                        CustomMap.this.cameraCallback.onCameraSettled();
                    }
                }

                @Override
                public void onCancel() {
                    if (CustomMap.this.cameraCallback != null) {
                        CustomMap.this.cameraCallback.onCameraSettled();
                    }
                }
            });
        } else {
            // With no animation, the callback runs after moveCamera, in the same call.
            googleMap.moveCamera(cu);
            if (CustomMap.this.cameraCallback != null) {
                CustomMap.this.cameraCallback.onCameraSettled();
            }
        }
    }

    /**
     * Reloads the content of the map screen once, when the internet or the GPS
     * status changes.
     **/
    private void onLocationStatusChanged(Connectivity status) throws Exception {
        // Drops status changes while a load is in flight or after a load that returned AEDs; see
        // initView for the starting value.
        if (loadRequested) {
            return;
        }
        // Set before the chain starts, so further status emissions during the load are ignored;
        // only an empty, null or failed result sets it back to false.
        loadRequested = true;
        Log.d("TEST-POS", "before getSingleLocationUpdate");
        // Fix on io, then main thread: acceptInitialLocation moves the camera and records the
        // position, fetchAedsNearLocation queries nearby AEDs, and the result goes to
        // onNetworkAedsLoaded or onNetworkAedsError.
        locationSource.getLocationUpdatesSingle(activity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(Schedulers.mainThread())
                .flatMap(this::acceptInitialLocation)
                .flatMap(this::fetchAedsNearLocation)
                .subscribe(
                        this::onNetworkAedsLoaded,
                        this::onNetworkAedsError
                );
    }

    private void startAroundMeAlert(PositionSample sample) throws Exception {
        Log.d("AROUND_ME_ALERT", "call  aroundMeAlert ");
        // searchAroundMe takes longitude first, so the order here matches its parameters; it swaps
        // them into latitude-first for the service call.
        searchAroundMe(sample.position.longitude, sample.position.latitude);
    }

    /**
     * Static so it can serve as a method reference for the error path in setupMapReady.
     */
    public static void logAlertError(Throwable throwable) throws Exception {
        Log.d("AROUND_ME_ALERT", " new data arriving but ERROR (subscribe called) : " + throwable.toString());
        throwable.printStackTrace();
    }

    private void onLocationUpdated(PositionSample sample) throws Exception {
        updateLocation(sample);
    }

    @Override
    public void refreshMyPosition() {
        // A single fix with a 5 second timeout; retryWhen through retryOnTimeoutFlow resubscribes
        // after each timeout with no limit, while any other error ends in the log line.
        locationSource.getLocationUpdatesSingle(activity)
                .compose(RxTools.ioMainSchedulers())
                .timeout(5L, TimeUnit.SECONDS)
                .retryWhen(CustomMap::retryOnTimeoutFlow)
                .subscribe(
                        this::storeMyPosition,
                        throwable -> Log.e("CustomMap", "Position refresh failed: " + throwable)
                );
    }

    /**
     * A null sample is ignored; unlike updateMyPosition, this only stores the position and does
     * not tell modeManager.
     */
    private void storeMyPosition(PositionSample sample) throws Exception {
        if (sample != null) {
            myPosition = sample.position;
        }
    }

    /**
     * Handler for retryWhen: each upstream error is mapped by mapTimeoutOrError, and an emitted
     * item means resubscribe while an error ends the retries.
     */
    public static ObservableSource retryOnTimeoutFlow(Observable throwables) throws Exception {
        return throwables.flatMap((Function<Throwable, ObservableSource>) CustomMap::mapTimeoutOrError);
    }

    /**
     * A TimeoutException maps to one dummy item, which makes retryWhen resubscribe; any other
     * throwable, for example an IOException, maps to an error that goes to the subscriber.
     */
    public static ObservableSource mapTimeoutOrError(Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            return Observable.just(new Object());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * Resets loadRequested so a later status change can try again, centers on myPosition at zoom
     * 18 when known, and still reports the camera as settled.
     */
    private void onCachedAedsError(Throwable throwable) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        loadRequested = false;
        centerOnMyPosition();
        if (cameraCallback != null)
            cameraCallback.onCameraSettled();
    }

    /**
     * A null response skips drawing; a null or empty list only resets loadRequested; a non-empty
     * one turns off the host's indicators, which requires activity to be a MainActivity.
     */
    private void onCachedAedsLoaded(AedResponse aedResponse) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving (subscribe called)");
        if (aedResponse != null) {
            List<Aed> aeds = aedResponse.getAeds();
            if (aeds == null || aeds.isEmpty()) {
                loadRequested = false;
            } else {
                ((MainActivity) activity).setLoadingIndicator(false);
                ((MainActivity) activity).setRefreshIndicator(false);
                showAedList(aedResponse.getAeds());
                // myPosition here is the fix that acceptFirstLocation recorded earlier in the same
                // chain, so the fit covers the AEDs and the user.
                setAroundMeBounds(true, aeds, myPosition);
            }
        }
        // Whatever the result, asks for one more position and applies it through updateLocation.
        locationSource.getLocationUpdatesFirst(activity)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(
                        this::onLocationTracked,
                        throwable -> Log.e("CustomMap", "Position update failed: " + throwable)
                );
    }

    /**
     * First step of the around-me chain: moves the camera on the first fix, reports settlement,
     * records the position, then passes the LatLng on to the AED query.
     */
    private ObservableSource<LatLng> acceptFirstLocation(PositionSample initialPosition) throws Exception {
        if (!cameraInitialized) {
            cameraInitialized = true;
            // Animated zoom to level 16 on the fix, done once per view because cameraInitialized
            // stays true afterwards.
            zoomTo(16, initialPosition.position);
        }
        if (cameraCallback != null)
            cameraCallback.onCameraSettled();

        updateLocation(initialPosition);

        return Observable.just(initialPosition.position);
    }

    /**
     * The point is the user fix passed down from acceptFirstLocation; MapPresenter.findNearbyAeds
     * takes latitude before longitude.
     */
    private ObservableSource<AedResponse> fetchAedsNearSearch(LatLng searchPoint) throws Exception {
        return aroundMePresenter.findNearbyAeds(false, searchPoint.latitude, searchPoint.longitude);
    }

    private void onLocationTracked(PositionSample sample) throws Exception {
        updateLocation(sample);
    }

    private String getHtmlMessage() {
        return "HeartPoint et ses partenaires lancent le <b>DéfibAction</b> du 17 au 26 juin." +
                "<br/> Pour participer rien de plus simple: vérifiez, ajoutez, modifiez le plus de défibrillateurs possible pendant cette période." +
                "<br/><br/><b>A vous de jouer !!</b>";
    }

    /**
     * Runs when getMapAsync delivers the map, and sets up everything that needs it in order:
     * controllers, the location layer, style, initial camera, click routing, the optional
     * around-me chain and finally the caller's callback.
     */
    private void initializeMap(OnMapReadyCallback mapReadyCallback, GoogleMap googleMap) {
        this.mapReady = true;
        this.googleMap = googleMap;
        // notifyMapLoaded forwards to mapLoadedCallback only when one is set.
        googleMap.setOnMapLoadedCallback(() -> CustomMap.this.notifyMapLoaded());
        // The mode controller gets this view and mainLayout, then the activity, sheet, listener
        // and map, and starts in its default mode.
        this.modeManager = new CustomMapModeController(locationProvider, context, this, mainLayout)
                .setActivity(activity)
                .setDetailSheet(detailSheet)
                .setListener(sheetPresenter)
                .setGoogleMap(googleMap)
                .showDefault();
        this.markersManager = new AedMarkerManager(googleMap, context);
        // The location layer is turned on here only if requestMyLocation was called before the map
        // became ready; enableMyLocation covers later requests.
        if (myLocationRequested)
            updateMyLocationLayer(googleMap, true);
        googleMap.getUiSettings().setMapToolbarEnabled(false); // hide the map toolbar
        // google map style
        try {
            // The style comes from a raw JSON resource; a parse failure returns false and a
            // missing resource throws, and both are only logged, so the map keeps its default
            // style.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));
            if (!success) {
                Log.e("TEST_MAPS", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("TEST_MAPS", "Can't find style. Error: ", e);
        }

        // moveCamera without animation and without cameraCallback; with initView's zoomLevel this
        // opens at level 12 on initialTarget.
        if (centerOnInitial) {
            CameraPosition initialPosition = new CameraPosition.Builder().target(initialTarget).zoom(zoomLevel).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(initialPosition));
        }

        // Routing through dispatchMapClick and dispatchMarkerClick lets this view consult the mode
        // controller and the outside listeners on every click.
        googleMap.setOnMapClickListener(point -> CustomMap.this.onMapClicked(point));
        googleMap.setOnMarkerClickListener(marker -> CustomMap.this.onMarkerClicked(marker));

        // aroundMeShown is set before the chain starts, so the around-me load runs once even if
        // the map is delivered again.
        if (aroundMeRequested && !aroundMeShown) {
            aroundMeShown = true;
            Log.d("TEST-POS", "mAroundMeAlreadyShown");
            locationSource.getLocationUpdatesSingle(activity)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(Schedulers.mainThread())
                    .flatMap(this::acceptFirstLocation)
                    .flatMap(this::fetchAedsNearSearch)
                    .subscribe(
                            this::onCachedAedsLoaded,
                            this::onCachedAedsError
                    );
            // The detail sheet is wired only on this around-me path.
            setupDetailSheet();
        }

        // Called last, so the caller sees modeManager, markersManager and the click listeners
        // already in place.
        mapReadyCallback.onMapReady(googleMap);
    }

    /**
     * Same steps as acceptFirstLocation, for the status-change chain; the shared cameraInitialized
     * flag keeps the zoom to 16 to one time across both chains.
     */
    private ObservableSource<LatLng> acceptInitialLocation(PositionSample initialPosition) throws Exception {
        if (!cameraInitialized) {
            cameraInitialized = true;
            zoomTo(16, initialPosition.position);
        }

        if (cameraCallback != null)
            cameraCallback.onCameraSettled();

        updateLocation(initialPosition);

        return Observable.just(initialPosition.position);
    }

    private ObservableSource<AedResponse> fetchAedsNearLocation(LatLng position) throws Exception {
        return aroundMePresenter.findNearbyAeds(false, position.latitude, position.longitude);
    }

    /**
     * Like onCachedAedsLoaded, but it reads aedResponse without a null check and logs the response
     * through AfprLogger.
     */
    private void onNetworkAedsLoaded(AedResponse aedResponse) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving (subscribe called)");
        AfprLogger.logEvent("TEST-CACHE","BaseMapPresenter: showing NETWORK response: "+aedResponse.getAeds());
        List<Aed> aeds=aedResponse.getAeds();
        if(aeds==null || aeds.isEmpty())
            loadRequested=false;
        else {
            ((MainActivity)activity).setLoadingIndicator(false);
            ((MainActivity)activity).setRefreshIndicator(false);
            showAedList(aedResponse.getAeds());
            setAroundMeBounds(true, aeds, myPosition);
        }
        // Whatever the result, asks for one more position and applies it through updateLocation.
        locationSource.getLocationUpdatesFirst(activity)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(
                        this::onLocationUpdated,
                        throwable -> Log.e("CustomMap", "Position update failed: " + throwable)
                );
    }
    /**
     * Resets loadRequested so the next status change retries the load, centers on myPosition at
     * zoom 18 when known, and reports the camera as settled.
     */
    private void onNetworkAedsError(Throwable throwable) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        AfprLogger.logEvent("TEST-CACHE","BaseMapPresenter: Error RETRIEVING aeds: "+throwable.toString());
        loadRequested = false;
        centerOnMyPosition();
        if (cameraCallback != null)
            cameraCallback.onCameraSettled();
    }

    /**
     * With permission granted, shows the SDK's location dot and hides its location button; without
     * it, only starts a permission request, so the layer stays off until called again.
     */
    @SuppressLint("MissingPermission")
    public void updateMyLocationLayer(GoogleMap googleMap, boolean enabled) {
        if (LocationPermissionChecker.isGranted(context)) {
            googleMap.setMyLocationEnabled(enabled);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } else
            LocationPermissionRequester.request(context);
    }

    /**
     * Stores the list for getAedList before drawing, unlike addAedsToMap, which only draws.
     */
    public void showAedList(List<Aed> aedList) {
        Log.d("TEST-POS", "ShowAedList called ...");
        this.aedList = aedList;
        addAedsToMap(aedList);
    }

    public void addAedsToMap(List<Aed> aedList) {
        Log.d("TEST-POS", "addAedListOnMap called ...");
        markersManager.showAeds(aedList);
    }

    private void notifyMapLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    /**
     * Clearing disposes every member but keeps the group open; the bus subscription is not in it.
     */
    public void disposeSubscriptions() {
        Log.d("[CustomMap]", "disposing all subscriptions");
        // Clearing keeps the group usable, so the foreground event can add to it again.
        if (disposables != null) {
            disposables.clear();
        }
    }

    private void onMapClicked(LatLng point) {
        dispatchMapClick(point);
    }

    private boolean onMarkerClicked(Marker marker) {
        return dispatchMarkerClick(marker);
    }

    /**
     * The outside listener sees the click before the mode controller does.
     */
    public void dispatchMapClick(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(point);

        modeManager.onMapClicked(point);
    }

    /**
     * Markers tagged -1, the user's own, return false before the mode controller or listener see
     * them, so the map applies its default click handling; untagged markers go through like AEDs.
     */
    public boolean dispatchMarkerClick(Marker marker) {
        if (marker.getTag() != null) {
            long id = (long) marker.getTag();
            if (id == -1)
                return false;
        }
        modeManager.onMarkerClick(marker);
        if (markerClickListener != null)
            markerClickListener.onMarkerClick(marker);
        return true; // Returns true since we always suppress the default behaviour
    }

    /**
     * Keeps this view and the mode controller on the same position, for example to update a route.
     */
    public void updateMyPosition(double lat, double lon) {
        myPosition = new LatLng(lat, lon);
        modeManager.updateLocation(lat, lon);
    }

    /**
     * The sample is stored even when its position is null; only a non-null position reaches
     * updateMyPosition.
     */
    public void updateLocation(PositionSample sample) {
        this.lastLocationUpdate = sample;
        if (sample.position != null)
            updateMyPosition(sample.position.latitude, sample.position.longitude);
    }

    /**
     * Also moves the marker to myPosition, so a position change shows up together with the new
     * heading.
     */
    public void rotateMyMarker(float bearing) {
        if (mapReady && myPosition != null && myMarker != null) {
            myMarker.setPosition(myPosition);
            myMarker.setRotation(bearing);
        }
    }

    /**
     * Animates to zoom 18 centered on the user with the given heading.
     */
    @Override
    public void animateToBearing(float bearing) {
        if (mapReady && myPosition != null) {
            // bearing + 360 names the same direction, since directions repeat every 360 degrees;
            // for example -30 becomes 330.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(myPosition)
                    .bearing(bearing + 360)
                    .zoom(18)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Puts the user's marker on the position, turned to the heading of travel, in place of the one
     * shown before (which clearMarkers may have taken off the map). Nothing before the map is ready
     * or the first position.
     */
    public void showLocation(@Nullable PositionSample location) {
        if (!mapReady || location == null || location.position == null)
            return;
        if (myMarker != null)
            myMarker.remove();
        myMarker = googleMap.addMarker(new MarkerOptions()
                .position(location.position)
                .icon(MarkerIcons.cyanIcon(context))
                .flat(true)
                .rotation(location.bearing));
        // A tag of -1 leaves the tap to the map's default handling (dispatchMarkerClick).
        myMarker.setTag(-1L);
    }

    /** Redraws the markers of these AEDs; the mode's own marker and route stay. */
    @Override
    public void refresh(@Nullable List<Aed> aeds) {
        if (!mapReady || aeds == null)
            return;
        for (Aed aed : aeds) {
            // Takes off the marker shown for each AED id in the list before addMarkers draws the
            // list again; markers of AEDs outside the list stay.
            AedMarkerData shown = markersManager.getMarkerData(aed.getId());
            if (shown != null && shown.getMarker() != null)
                shown.getMarker().remove();
        }
        markersManager.addMarkers(aeds);
    }

    /** Adds the marker, in place of the one shown by the previous call. */
    @Override
    public void showMarker(@Nullable MarkerOptions options) {
        if (!mapReady || options == null)
            return;
        if (shownMarker != null)
            shownMarker.remove();
        shownMarker = googleMap.addMarker(options);
    }

    /** Draws the line, in place of the one drawn by the previous call. */
    @Override
    public void showPath(@Nullable PolylineOptions options) {
        if (!mapReady || options == null)
            return;
        if (shownPath != null)
            shownPath.remove();
        shownPath = googleMap.addPolyline(options);
    }

    @Override
    public void enableMyLocation() {
        if (googleMap != null) {
            updateMyLocationLayer(googleMap, true);
        }
    }

    /**
     * Animates the zoom only, keeping the current target.
     */
    public void zoomMapTo(float zoom) {
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * Does nothing until a position is known; otherwise animates to zoom 18 on it.
     */
    public void centerOnMyPosition() {
        if (myPosition != null)
            zoomTo(18, myPosition);
    }

    @Override
    public void setAedList(List<Aed> aedList) {
        this.aedList = aedList;
    }

    @Override
    public List<Aed> getAedList() {
        return aedList;
    }

    @Override
    public void setAroundMeBounds(boolean enableAnim, @NonNull List<Aed> defibs, @Nullable LatLng myPos) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Aed aed : defibs) {
            double lat = (double) aed.getLat();
            double lon = (double) aed.getLon();
            // An AED is skipped when either coordinate is exactly 0, so (0, 12.5) is left out as
            // well as (0, 0).
            if (lat != 0 && lon != 0) {
                builder.include(new LatLng((double) aed.getLat(), (double) aed.getLon()));
            }
        }

        // include my position
        if (myPos != null) {
            builder.include(myPos);
        }

        // Get bounds of points within the map's bounds
        LatLngBounds bounds = builder.build();

        // Get Screen width and height
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Padding of 12% of the screen width
        int padding = (int) (width * 0.12);

        // Padding is 18% of the screen width in the end: for width 1080, (int)(1080 × 0.12) = 129,
        // then (int)(129 × 1.5) = 193 pixels on each side.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (padding * 1.5));

        // Move the camera after a one second delay
        Completable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.mainThread())
                .subscribe(() -> {
                    // Runs on the main thread 1000 ms after the call, with the update and screen
                    // size taken at call time; cameraCallback fires when the camera settles.
                    animateOrMoveCamera(enableAnim, cu);
                });
    }

    @Override
    public void zoomTo(int zoomLevel, @Nullable LatLng position) {
        if (position == null) {
            Log.e("CustomMap", "The position parameter is null.");
            return;
        }
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(zoomLevel)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setMapLayer(int layer) {
        // The value goes straight to GoogleMap.setMapType, such as GoogleMap.MAP_TYPE_SATELLITE.
        googleMap.setMapType(layer);
    }

    @Override
    public int getCurrentLayer() {
        return googleMap.getMapType();
    }

    @Override
    public MapStateHolder getModeManager() {
        return modeManager;
    }

    @Nullable
    @Override
    public Aed getClickedAed() {
        return clickedAed;
    }

    @Override
    public void setClickedAed(@Nullable Aed clickedAed) {
        this.clickedAed = clickedAed;
    }

    @Override
    public void showMode(int mode, boolean hideSearch) {
        modeManager.show(mode);
    }

    public AedDetailSheet getAedDetailSheet() {
        return detailSheet;
    }

    @Override
    public LatLng getmSearchLocation() {
        return searchLocation;
    }

    @Override
    public void setmSearchLocation(@Nullable LatLng sLoc) {
        this.searchLocation = sLoc;
    }

    @Override
    public LatLng getMyPosition() {
        return myPosition;
    }

    @Override
    public void setMyPosition(LatLng position) {
        this.myPosition = position;
    }

    public void setBundle(Bundle bundle) {
        this.savedBundle = bundle;
    }

    public PositionSample getLastLocationUpdate() {
        return lastLocationUpdate;
    }

    @Override
    public void setSheetCallback(@Nullable AedDetailSheet.SheetStateListener listener) {
        this.sheetCallback = listener;
    }

    @Override
    public AedMarkerManager getMarkersManager() {
        return markersManager;
    }

    @Override
    public MapPresenter getPresenter() {
        return aroundMePresenter;
    }

    /**
     * The mode controller is notified, and false is returned in every case, so the caller still
     * runs its own back handling.
     */
    public boolean onBackPressed() {
        if (modeManager != null)
            modeManager.onBackPressed();
        return false;
    }

    private void onLocationResumed(PositionSample sample) throws Exception {
        Log.d("[CustomMap]", "resumeUpdateLocation");
        updateLocation(sample);
    }

    /**
     * One position update applied through onLocationResumed; this subscription is not added to
     * disposables.
     */
    public void subscribeLocationResume() {
        locationSource.getLocationUpdatesFirst(activity)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(
                        this::onLocationResumed,
                        throwable -> Log.e("CustomMap", "Position update failed: " + throwable)
                );
    }

    /**
     * On foreground, resumes location work and adds a new status subscription, since the
     * background event cleared the earlier one; on background, stops and pauses location updates
     * and clears the group.
     */
    private void handleBusEvent(Object event) throws Exception {
        if (event instanceof ForegroundEvent) {
            subscribeLocationResume();
            locationProvider.getLocatorProvider().resumeLocationUpdates();
            // With loadRequested still true after a successful load, this new subscription reloads
            // only after an empty or failed result.
            this.disposables.add(locationProvider.getNetworkManager().statusChanges()
                    .subscribe(this::onLocationStatusChanged));
        } else if (event instanceof BackgroundEvent) {
            Log.d("[CustomMap]", "Background event ==> stopping map subscriptions & HIGH_ACCURACY location updates");
            locationProvider.getLocatorProvider().stopLocationUpdates();
            locationProvider.getLocatorProvider().pauseLocationUpdates();
            disposeSubscriptions();
        }
    }

    /**
     * Asks the intervention service, in the device language, whether an alert is active near this
     * point; a response goes to sendAroundMeAlert and errors only to the log.
     */
    public void searchAroundMe(double mLongitude, double mLatitude) {
        String lang = AppUtils.getLanguage(context);

        locationProvider.getNetworkManager().getInterventionService().aroundMe(mLatitude, mLongitude, lang)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(
                        data -> this.sendAroundMeAlert(mLongitude, mLatitude, data),
                        CustomMap::logAroundMeError
                );
    }

    public static void logAroundMeError(Throwable throwable) throws Exception {
        Log.d("AROUND_ME_ALERT", "Error occurred: " + throwable.toString());
    }

    /**
     * An alert id means an active alert: its fields are put into a bundle, saved in app state, and
     * InterventionDialog is opened with them; with no id nothing happens.
     */
    private void sendAroundMeAlert(double mLongitude, double mLatitude, AlertData data) throws Exception {
        if (data.getAlertId() != null) {
            Log.d("AROUND_ME_ALERT", " Find an Alert  !");
            AlertData alertData = data;
            //set alert values
            Bundle bundle = new Bundle();
            // Coordinates come as strings and are parsed to doubles; the user's own coordinates go
            // under the lonSamaritain and latSamaritain keys.
            double lon = Double.parseDouble(alertData.getLon());
            double lat = Double.parseDouble(alertData.getLat());
            bundle.putDouble("lon", lon);
            bundle.putDouble("lat", lat);
            bundle.putDouble("lonSamaritain", mLongitude);
            bundle.putDouble("latSamaritain", mLatitude);
            bundle.putString("address", alertData.getAddress());
            bundle.putString("accuracy", alertData.getAccuracy());
            bundle.putString("EXTRA_ALERT_STATUS", "NEW");
            bundle.putString("alertDate", alertData.getAlertDate());
            bundle.putString("alertTime", alertData.getAlertTime());
            bundle.putString("EXTRA_START_SCREEN", "FRAGMENT_SEARCH");
            long aedId = Long.parseLong(alertData.getAlertId());
            Log.d("AROUND_ME_ALERT", " alertID  :" + aedId);
            bundle.putLong("alertId", aedId);
            // Missing values get defaults: alertType "1", notTrained "0" and testMode "1", each
            // parsed to int.
            String alertType = alertData.getAlertType() == null ? "1" : alertData.getAlertType();
            bundle.putInt("alertType", Integer.parseInt(alertType));
            String notTrained = alertData.getNotTrained() == null ? "0" : alertData.getNotTrained();
            bundle.putInt("notTrained", Integer.parseInt(notTrained));
            String testMode = alertData.getTestMode() == null ? "1" : alertData.getTestMode();
            bundle.putInt("testMode", Integer.parseInt(testMode));
            Log.d("AROUND_ME_ALERT", "--------before 222-----------");
            AppUtils.logBundle(bundle, "AROUND_ME_ALERT");
            Log.d("AROUND_ME_ALERT", "********* before 222***********");
            //save alert data in memory
            locationProvider.getAppState().alert.saveAlert(bundle);
            Log.d("AROUND_ME_ALERT", "--------222-----------");
            AppUtils.logBundle(locationProvider.getAppState().alert.getAlert(), "AROUND_ME_ALERT");
            Log.d("AROUND_ME_ALERT", "*********222***********");

            Intent call = new Intent(context, InterventionDialog.class);
            call.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
            // EXCLUDE_FROM_RECENTS keeps the dialog out of the recent tasks list.
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


            context.startActivity(call);
        } else {
            Log.d("AROUND_ME_ALERT", " No Alert ");
        }
    }

    /**
     * Hands the sheet this view as its map controller and wraps sheetCallback, so a host can swap
     * the callback with setSheetCallback after build without rebuilding the sheet.
     */
    public void setupDetailSheet() {
        detailSheet.setActivity(activity)
                .setAppContainer(locationProvider)
                .setMapController(this)
                .setStateListener(
                        new AedDetailSheet.SheetStateListener() {
                            @Override
                            public void onInfoClicked() {
                                if (sheetCallback != null) {
                                    sheetCallback.onInfoClicked();
                                }
                            }

                            @Override
                            public void onHidden() {
                                if (sheetCallback != null) {
                                    sheetCallback.onHidden();
                                }
                            }

                            @Override
                            public void onFullDetailShown() {
                                // Opening the full detail zooms to level 18 before the outside
                                // callback runs.
                                zoomMapTo(18);
                                if (sheetCallback != null) {
                                    sheetCallback.onFullDetailShown();
                                }
                            }

                            @Override
                            public void onCollapseStarted() {
                                if (sheetCallback != null) {
                                    sheetCallback.onCollapseStarted();
                                }
                            }

                            @Override
                            public void onAnchorPoint() {
                                detailSheet.setVisibility(View.VISIBLE);

                                if (sheetCallback != null) {
                                    sheetCallback.onAnchorPoint();
                                }
                            }

                            @Override
                            public void onCollapsed() {
                                setScrollY(0); // Keep map view positioned to top

                                if (sheetCallback != null) {
                                    sheetCallback.onCollapsed();
                                }
                            }

                            @Override
                            public void onSlide(int diff) {
                                // Scrolls the map by half the drag in hundredths of its height;
                                // with height 1920, 1920 / 100 = 19 by integer division, so diff
                                // 10 gives 10 × 19 / 2 = 95 pixels.
                                mapView.scrollBy(0, diff * (mapView.getHeight() / 100) / 2);
                            }
                        })
                .setVisibilityListener(
                        new AedDetailSheet.SheetVisibilityListener() {
                            @Override
                            public void onVisible() {
                            }

                            @Override
                            public void onHidden() {
                            }
                        })
                .setOnButtonClickListener(this::onDetailSheetClick)
                .setLifecycleProvider(sheetPresenter)
                .build();
    }

    /**
     * Collapses an expanded sheet first; with a connection it shows the loading indicator and
     * switches the mode controller to mode 4, otherwise it shows the network message through
     * sheetPresenter.
     */
    private void onDetailSheetClick(View v) {
        if (detailSheet.isExpanded())
            detailSheet.collapse();

        // Only switch mode when there is an internet connection
        if (locationProvider.getNetworkManager().isConnected()) {
            ((MainActivity) activity).setLoadingIndicator(true);
            modeManager.show(4);
        } else {
            sheetPresenter.showMessage(activity.getString(R.string.network_not_available));
        }
    }

    /**
     * Runs from every constructor: inflates the layout into this view, finds its children and sets
     * every flag and callback to its starting value before any setter is used.
     */
    public void initView(Context cx) {
        Log.d("FRAG_TEST", "before inflate");

        this.context = cx;
        //initialize boolean flags and variables
        this.cameraInitialized = false;
        // Starts as true so onLocationStatusChanged does nothing at first. The flag goes back to
        // false only when a load returns a null or empty AED list or fails. Status-change reloads
        // therefore happen only after an empty or failed result.
        this.loadRequested = true;
        // Passing this as root attaches the inflated layout to this view, so the lookups below
        // find its children.
        View view = inflate(cx, R.layout.widget_custom_map, this);
        Log.d("FRAG_TEST", "After inflate");

        this.zoomLevel = 12;
        this.aedList = new ArrayList<>();

        this.mapReady = false;
        this.myLocationRequested = false;
        this.centerOnInitial = false;
        this.aroundMeRequested = false;
        this.mapClickListener = null;
        this.markerClickListener = null;

        this.hasSearchLocation = false;

        this.mapView = view.findViewById(R.id.customMapView);
        this.mainLayout = view.findViewById(R.id.mainMapLayout);
        // The prepared MapView returned by MapViewHelper replaces the one found in the layout.
        this.mapView = MapViewHelper.prepare(context, mapView);
        this.detailSheet = view.findViewById(R.id.aedDetailSheet);
        this.loadingLayout = view.findViewById(R.id.loadingPositionLayout);

        this.myMarker = null;

        this.aroundMeShown = false;
        this.lastLocationUpdate = null;

        this.sheetCallback = null;
        this.mapLoadedCallback = null;
        this.cameraCallback = null;
        this.modeChangeCallback = null;
        // A fresh group per view; disposeSubscriptions only clears it, so it stays usable for the
        // whole life of the view.
        this.disposables = new CompositeDisposable();
    }
}
