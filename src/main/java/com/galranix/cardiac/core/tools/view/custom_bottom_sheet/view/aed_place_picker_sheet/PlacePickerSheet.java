/*
 * A bottom-sheet view for choosing a spot on a Google map. It keeps the camera target's
 * coordinates in a result Bundle and, when the network is connected, reverse-geocodes them into
 * address fields in the same Bundle. The setters must run before init(): init dereferences
 * googleMap, and the map callbacks it registers go on to use config and host. A map load or camera
 * idle starts a fetch, while a camera move cancels any pending lookup and blocks the action
 * button. A click while the camera is idle navigates to "FRAGMENT_AED_ADD" with the Bundle.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_place_picker_sheet;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.AppContainer;
import unnamed.MapController;
import unnamed.MapSearchHelper;
import unnamed.RxTools;
import io.reactivex.ObservableEmitter;
import unnamed.LifecycleProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class PlacePickerSheet extends CoordinatorLayout {

    public Context context;

    public AppContainer config;

    public LifecycleProvider listener;

    public MapController host;

    public GoogleMap googleMap;

    /**
     * False from a camera move until the next idle event; onActionClick checks it so the Bundle is
     * not handed on while the target is still changing.
     */
    public boolean isCameraIdle;

    @BindView(R.id.placePickerSheetAction)
    FrameLayout mPlacePickerSheetAction;

    /**
     * One instance is reused for the sheet's lifetime, so address keys from an earlier lookup stay
     * until a later storeAddress overwrites them.
     */
    public Bundle resultBundle;

    public PlacePickerSheet(Context context) {
        super(context);
        initView(context);
    }

    public PlacePickerSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlacePickerSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The current reverse-geocode subscription, or null before the first lookup; it is disposed on
     * a camera move and before each new lookup so only the latest lookup writes the Bundle.
     */
    public Disposable addressDisposable;

    /**
     * Called by every constructor; inflating before ButterKnife.bind is needed because the bound
     * view comes from this layout.
     */
    public void initView(Context context) {
        this.context = context;
        this.resultBundle = new Bundle();
        this.googleMap = null;
        this.addressDisposable = null;
        this.isCameraIdle = true;

        inflate(context, R.layout.bottom_sheet_aed_place_picker, this);
        ButterKnife.bind(this);
    }

    public PlacePickerSheet setHost(MapController host) {
        this.host = host;
        return this;
    }

    public PlacePickerSheet setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap; return this;
    }

    public PlacePickerSheet setConfig(AppContainer config) {
        this.config = config;
        return this;
    }

    public PlacePickerSheet setListener(LifecycleProvider listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns this so it can end a chain of setters; googleMap must already be set or
     * setupMapCallbacks fails.
     */
    public PlacePickerSheet init() {
        setupPlacePickerSheet();
        setupSheetAction();

        return this;
    }

    public void setupPlacePickerSheet() {
        setupMap();
    }

    public void setupMap() {
        setupMapCallbacks();
    }

    public void setupSheetAction() {
        mPlacePickerSheetAction.setOnClickListener(this::onActionClick);
    }

    /**
     * Map load triggers the first fetch, a camera move cancels the lookup in flight, and camera
     * idle fetches for the new target.
     */
    public void setupMapCallbacks() {
        mPlacePickerSheetAction.setVisibility(View.VISIBLE);
        googleMap.setOnMapLoadedCallback(this::onMapLoaded);
        googleMap.setOnCameraMoveListener(this::onCameraMove);
        googleMap.setOnCameraIdleListener(this::onCameraIdle);
    }

    private void onMapLoaded() {
        fetchAddress();
    }

    private void onCameraMove() {
        isCameraIdle = false;

        if (addressDisposable != null && !addressDisposable.isDisposed()) {
            addressDisposable.dispose();
        }
    }

    private void onCameraIdle() {
        isCameraIdle = true;
        fetchAddress();
    }

    /**
     * Coordinates are always stored; the address lookup runs only when connected, so offline the
     * Bundle gets "lat"/"lon" but no new address keys.
     */
    public void fetchAddress() {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;

        applyLocation(latLng);

        resultBundle.putDouble("lat", latLng.latitude);
        resultBundle.putDouble("lon", latLng.longitude);

        if(config.getNetworkManager().isConnected()) {
            if (addressDisposable != null && !addressDisposable.isDisposed()) {
                addressDisposable.dispose();
            }
            // Both error handlers do nothing, so a failed lookup leaves the Bundle's address keys
            // as they were.
            this.addressDisposable = reverseGeocode(latLng)
                .compose(RxTools.applySchedulers())
                .doOnError(PlacePickerSheet::ignoreDoOnError)
                .subscribe(
                    this::storeAddress,
                    PlacePickerSheet::ignoreSubscribeError);
        }
    }

    public static void ignoreDoOnError(Throwable errorReceived) throws Exception {
        // Ignore error
    }

    public static void ignoreSubscribeError(Throwable errorReceived) throws Exception {
        // Ignore error
    }

    /**
     * A null target is ignored; when the host's mode manager reports mode 1, AEDs around the
     * target are loaded through MapSearchHelper.
     */
    public final void applyLocation(LatLng latLng) {
        if(latLng == null) {
            return;
        }

        if(host.getModeManager().getMode() == 1) {
            MapSearchHelper.loadAedsAround(latLng, host, false);
        }
    }

    /**
     * FIRST_ADDRESS is built as number, then a space and the street. Example: "12" and "Main St"
     * give "12 Main St"; a null number gives " Main St"; a null street gives "12"; both null give
     * "No address found!". The other fields are stored as returned, null included.
     */
    private void storeAddress(Address geocodedAddress) throws Exception {
        Log.d("TEST_GEOLOCATOR", geocodedAddress.toString());

        StringBuffer fetchedAddress = new StringBuffer();
        String number = geocodedAddress.getSubThoroughfare();
        if(number!=null){
            fetchedAddress.append(number);
        }

        String street = geocodedAddress.getThoroughfare();
        if(street!=null){
            fetchedAddress.append(" ").append(street);
        } else if(number==null) {
            fetchedAddress.append("No address found!");
        }

        String address = fetchedAddress.toString();
        resultBundle.putString("FIRST_ADDRESS", address);

        Log.d("TEST_GEOLOCATOR", "fetchedAddress: " + address);

        String code = geocodedAddress.getPostalCode();
        resultBundle.putString("ZIP_CODE", code);

        String city = geocodedAddress.getLocality();
        resultBundle.putString("CITY", city);

        String country = geocodedAddress.getCountryCode();
        resultBundle.putString("COUNTRY", country);

        String geoAddress = geocodedAddress.getAdminArea();
        resultBundle.putString("STATE", geoAddress);
    }

    /**
     * Clicks during camera movement are ignored.
     */
    private void onActionClick(View view) {
        if(isCameraIdle) {
            config.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD", resultBundle);
        }
    }

    /**
     * The Geocoder call runs only when the Observable is subscribed, on whatever scheduler the
     * caller's composition assigns.
     */
    public Observable<Address> reverseGeocode(final LatLng latLng) {
        return Observable.create(emitter ->
                geocodeLocation(latLng, emitter));
    }

    /**
     * Asks Geocoder for at most one result and emits it before completing. An IOException or an
     * empty result completes without emitting, so storeAddress is not called; other exceptions go
     * to onError.
     */
    private void geocodeLocation(LatLng latLng, ObservableEmitter emitter) throws Exception {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e("TAG", "Service not available Error", ioException);
            emitter.onComplete();
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e("TAG", "Invalid LAT / LON used error. Latitude = " +
                    latitude + ", Longitude = " + longitude, illegalArgumentException);
            emitter.onError(illegalArgumentException);
            emitter.onComplete();
            return;
        } catch (Exception generalException) {
            emitter.onError(generalException);
            emitter.onComplete();
            return;
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            Log.e("TAG", "No addres found error");
            emitter.onComplete();
        } else {
            Address address = addresses.get(0);

            emitter.onNext(address);
            emitter.onComplete();
        }
    }

}
