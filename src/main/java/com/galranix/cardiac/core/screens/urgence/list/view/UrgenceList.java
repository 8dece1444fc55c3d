/*
 * Emergency map screen. It shows a loading indicator, sets up the CustomMap with location, sheet
 * and back handling, and hides the indicator one second after a camera callback or when the map is
 * tapped. It also stores the AED count in the app settings, moves the bipper button when the map
 * reports mode 4, and toggles the shared UrgenceMain bipper on button taps.
 */
package com.galranix.cardiac.core.screens.urgence.list.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.CountData;
import com.galranix.cardiac.core.screens.urgence.main.UrgenceMain;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.concurrent.TimeUnit;

import unnamed.ScreenNavigator;
import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import io.reactivex.Completable;
import unnamed.MapBackHandler;
import unnamed.NavigationListener;
import unnamed.Schedulers;

public class UrgenceList extends BaseFragment implements MapBackHandler, ScreenNavigator.BackHandler {

    @BindView(R.id.mapViewUrgence)
    CustomMap mMapView;

    @BindView(R.id.heart_bipper)
    FloatingActionButton mFloatingBipper;

    public MapBackHandler backHandler;

    /**
     * The indicator is hidden only when it is showing, so a tap on an idle map changes nothing.
     */
    private void onMapClicked(LatLng latLng) {
        if (((MainActivity)activity).isLoadingVisible()) {
            ((MainActivity)activity).setLoadingIndicator(false);
        }
    }

    private void showMap() {
        mMapView.setVisibility(View.VISIBLE);
    }

    /**
     * This runs from the timer. The null check covers a view already unbound when the delay ends,
     * since unbind nulls mMapView.
     */
    private void onMapReadyDelayed() throws Exception {
        ((MainActivity)activity).setLoadingIndicator(false);
        if (mMapView != null) {
            mMapView.setModeWithListener(3, this::showMap);
        }
    }

    /**
     * Each camera callback starts its own one-second timer on the main thread, so several
     * callbacks lead to several delayed runs.
     */
    private void scheduleLoadingCheck() {
        Completable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.mainThread())
            .subscribe(this::onMapReadyDelayed);
    }

    public static void onMapReady(GoogleMap googleMap) {
    }

    private void onModeChanged(int mode) {
        Log.d("TEST_EMERGENCY", "OnModeChanged to " + mode);

        // Only mode 4 moves the button, and other modes leave its margins unchanged.
        if (mode == 4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mFloatingBipper.getLayoutParams();
            // The margins are given in dp and turned into pixels. With density 2.0, left becomes
            // 32 px and top becomes 200 px.
            float scale = context.getResources().getDisplayMetrics().density;
            params.setMargins((int)(16 * scale), (int)(100 * scale), 0, 0);
            mFloatingBipper.setLayoutParams(params);
        }
    }

    /**
     * This runs on an io thread, as set at subscription, not on the main thread.
     */
    private void onAedCountReceived(CountData countData) throws Exception {
        appContainer.getAppState().settings.setAedCount(countData.getCount());
    }

    /**
     * Errors from the count request are dropped with no effect.
     */
    public static void onCountError(Throwable throwable) throws Exception {
    }

    /**
     * The state lives in the static UrgenceMain.bipper, and the tint follows it: a playing bipper
     * stops and turns gray, and a stopped one starts and turns red.
     */
    private void onBipperClick(View view) {
        if (UrgenceMain.bipper.isPlaying()) {
            UrgenceMain.bipper.stop();
            mFloatingBipper.setColorFilter(ContextCompat.getColor(context, R.color.mdtp_light_gray), PorterDuff.Mode.MULTIPLY);
        } else {
            UrgenceMain.bipper.start();
            mFloatingBipper.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
        }
    }


    @Override
    public boolean handleBack() {
        // Returns what the map reports, so the map decides whether it consumed the back press.
        return mMapView.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_urgence_list;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Set here so it is ready when onViewCreated passes it to initPresenter. arguments gets an
        // empty Bundle.
        backHandler = this;
        arguments = new Bundle();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)activity).setLoadingIndicator(true);

        // The chain needs mMapView already bound. setCameraCallback is what later clears the
        // loading indicator shown just above.
        mMapView.setActivity(getActivity())
            .requestMyLocation()
            .setAroundMeRequested(true)
            .setSheetPresenter(this)
            .setLocationProvider(appContainer)
            .initPresenter(context, backHandler)
            .setLocationSource(appContainer.getLocatorProvider())
            .setMapClickListener(this::onMapClicked)
            .setCameraCallback(this::scheduleLoadingCheck)
            .setupMapReady(UrgenceList::onMapReady)
        ;

        mMapView.setModeChangeListener(this::onModeChanged);

        appContainer.getNetworkManager().getAedApi().aedCount()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(this::onAedCountReceived, UrgenceList::onCountError);

        mFloatingBipper.setOnClickListener(this::onBipperClick);
    }
}
