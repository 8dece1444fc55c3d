/*
 * Fragment where the user places a pin on a map, reverse-geocodes the pin's position and opens the
 * AED add screen. onCreateView builds a SimpleMap from the AED list and the starting lat and lon
 * in arguments, then attaches it to the PinPlacer. The Next item runs one reactive chain: it reads
 * the pin position, writes it into arguments, checks the network, geocodes through Geocoder and
 * then navigates. Success adds address keys to the shared arguments bundle and failure removes
 * them, and both paths open FRAGMENT_AED_ADD with that bundle.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.SimpleMap;
import com.galranix.cardiac.core.tools.view.map.pin_placer.view.PinPlacer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.BackPressListener;
import unnamed.BaseFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.Emitter;
import unnamed.NavigationListener;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import unnamed.RxTools;
import unnamed.FragmentUtils;
import unnamed.ScreenNavigator;

public class PinPlacerScreen extends BaseFragment implements BackPressListener, ScreenNavigator.BackHandler {

    public SimpleMap map;

    @BindView(R.id.pinPlacer)
    PinPlacer mPinPlacer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.frag_pin_placer;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu would not be called and the Next item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mPinPlacer is used below, so it must be bound by the time the base onCreateView returns.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack("Pick a Location");

        List list = (List) arguments.getSerializable("AED_LIST");
        // getDouble returns 0.0 for a missing key, so absent coordinates start the map at 0, 0.
        double lat = arguments.getDouble("lat");
        double lon = arguments.getDouble("lon");

        LatLng userPosition = new LatLng(lat, lon);

        map = new SimpleMap(context)
            .withAedList(list)
            .withLocationRequest()
            .hideLayersButton()
            .withUserPosition(userPosition)
            .withGoToListener(PinPlacerScreen::onMapButtonClick)
            .loadMapAsync(PinPlacerScreen::onMapReady);

        // The field is replaced with whatever attachMap returns.
        mPinPlacer = mPinPlacer.attachMap(map);

        return rootView;
    }

    public static void onMapButtonClick(View v) {
    }

    public static void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_next);
        MenuItem localMenuItem = menu.findItem(R.id.action_next);
        localMenuItem.setOnMenuItemClickListener(this::onNextClicked);
    }

    private boolean onNextClicked(MenuItem localMenuItem) {
        // The loading dialog opens on subscription. doOnTerminate closes it on both completion and
        // error, and doOnError also closes it on error. Returning false leaves the menu click
        // unconsumed.
        mPinPlacer.getPosition().toObservable()
            .doOnSubscribe(this::showLoading)
            .flatMap(this::fetchAddressAt)
            .compose(RxTools.authenticatedRequest(appContainer, this, getContext()))
            .doOnError(PinPlacerScreen::onPositionError)
            .doOnTerminate(PinPlacerScreen::hideLoading)
            .subscribe(this::onAddressFound, this::onAddressError);
        return false;
    }

    private ObservableSource<Address> fetchAddressAt(LatLng pickedPosition) throws Exception {
        Log.d("TEST", "Picked lat: " + pickedPosition.latitude);
        // The picked position is stored before the network check, so the next screen gets the new
        // lat and lon even when geocoding fails.
        arguments.putDouble("lat", pickedPosition.latitude);
        arguments.putDouble("lon", pickedPosition.longitude);
        // An exception thrown inside flatMap becomes an error on the stream, so being offline
        // leads to onAddressError and navigation without address fields.
        if ( !appContainer.getNetworkManager().isConnected() ) throw new Exception("Not Connected exception");
        return createAddressObservable(pickedPosition);
    }

    public final Observable<Address> createAddressObservable(LatLng pickedPosition){
        // Geocoding runs only when the observable is subscribed, and it emits one address or one
        // error.
        return Observable.<Address>create(emitter -> geocodeLocation(pickedPosition, emitter));
    }

    private void geocodeLocation(LatLng pickedPosition, Emitter<Address> emitter) throws Exception {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        double latitude = pickedPosition.latitude;
        double longitude = pickedPosition.longitude;

        List<Address> addresses;

        try {
            // Asks for at most one result; only the first address is used.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        }
        catch (IOException ioException) {
            Log.e("TEST", "Service not available Error", ioException);
            emitter.onError(ioException);
            return;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            Log.e("TEST", "Invalid LAT / LON used error. " + "Latitude = " + latitude + ", Longitude = " + longitude, illegalArgumentException);
            emitter.onError(illegalArgumentException);
            return;
        }

        // A null or empty result is sent as an error, so onAddressError handles it the same way as
        // a service failure.
        if ( addresses != null && addresses.size() != 0 ){
            emitter.onNext(addresses.get(0));
            emitter.onComplete();
        } else {
            Log.e("TEST", "No addres found error");
            emitter.onError(new Exception("No addres found error"));
        }
    }

    public static void onPositionError(Throwable throwable) throws Exception {
        Log.d("TEST", "Picking position error: " + throwable.toString());
        RxTools.dismissProgressDialog();
    }

    public static void hideLoading() throws Exception {
        RxTools.dismissProgressDialog();
    }

    private void showLoading(Disposable disposable) throws Exception {
        RxTools.showProgressDialog(getActivity(), R.string.loading);
    }

    private void onAddressFound(Address address) throws Exception {
        Bundle bundle = new Bundle();
        // The street number and a space are prepended only when present; for example "12" and
        // "Main St" give "12 Main St".
        bundle.putString("FIRST_ADDRESS", (address.getSubThoroughfare() != null ? address.getSubThoroughfare() + " " : "") +address.getThoroughfare());
        bundle.putString("ZIP_CODE", address.getPostalCode());
        bundle.putString("CITY", address.getLocality());
        bundle.putString("COUNTRY", address.getCountryName());
        // putAll merges the address keys into the existing arguments, so lat, lon and AED_LIST
        // carry through to the next screen.
        arguments.putAll(bundle);
        appContainer.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD", arguments);
    }

    private void onAddressError(Throwable throwable) throws Exception {
        Log.d("TEST", "GeoCoding: Error Fetching address info");
        // Removes address keys that an earlier successful lookup may have left in the shared
        // arguments bundle.
        arguments.remove("FIRST_ADDRESS");
        arguments.remove("ZIP_CODE");
        arguments.remove("CITY");
        arguments.remove("COUNTRY");
        appContainer.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD", arguments);
    }

    @Override
    public boolean handleBack(){
        appContainer.getNavigator().handleBackPress();
        return true;
    }
}
