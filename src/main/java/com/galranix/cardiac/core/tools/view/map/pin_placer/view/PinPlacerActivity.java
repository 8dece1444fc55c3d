/*
 * A screen where the user picks a position by panning a map, starting from the lat and lon extras
 * of the launching intent. onCreate builds a SimpleMap, attaches it to the PinPlacer, and once the
 * map loads, moveToPosition centres the camera and keeps position in step with every camera stop.
 * The validate menu item returns position as lat and lon extras with RESULT_OK, and toolbar
 * navigation returns RESULT_CANCELED. The LifecycleProvider hooks are empty.
 */
package com.galranix.cardiac.core.tools.view.map.pin_placer.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.SimpleMap;

import java.util.List;

import unnamed.FragmentUtils;
import unnamed.LifecycleProvider;

public class PinPlacerActivity extends AppCompatActivity implements LifecycleProvider
{
    @BindView(R.id.pinPlacer)
    PinPlacer mPinPlacer;

    public SimpleMap map;
    public LatLng position;

    /**
     * Returning true tells the Maps SDK that the click was handled, so its default behaviour is
     * skipped and only the info window opens.
     */
    public static boolean showMarkerInfo(final Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    public static void onButtonClick(View v) {
    }

    private void updatePosition(GoogleMap map) {
        // Runs each time the camera goes idle, so position follows the map centre after every pan
        // or zoom ends.
        position = map.getCameraPosition().target;
        Log.d("TEST-POS", "In PinPlacer, Lat: " + position.latitude + " lon: " + position.longitude);
    }

    private void moveToPosition(LatLng position, GoogleMap map) {
        this.map.moveCamera(18, position, false);
        // Reading the target right after the move makes position non-null before any user gesture,
        // so validating at once returns the starting point.
        this.position = map.getCameraPosition().target;
        // The listener is registered only after the first move, so every later camera stop updates
        // position.
        map.setOnCameraIdleListener(() -> updatePosition(map));
    }

    /**
     * Does nothing until the map has loaded, since position is first set in moveToPosition.
     */
    private boolean onValidate(MenuItem item) {
        Log.d("TEST-POS", "PinPlacerActivity, position validate called");
        if (position == null) {
            return true;
        }

        // The extras use the same lat and lon keys that onCreate reads, so a caller can pass a
        // result straight back in as a new starting point.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("lat", position.latitude);
        returnIntent.putExtra("lon", position.longitude);
        Log.d("TEST-POS", "PinPlacerActivity resulting POS, lat: " + position.latitude + ", lon: " + position.longitude);

        // The result has to be set before finish for the caller to receive it.
        setResult(RESULT_OK, returnIntent);
        finish();

        // Returning true marks the menu click as consumed, even when position is still null.
        return true;
    }

    private void onBack(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void hideLoadingIndicator() {
    }

    @Override
    public void showLoadingIndicator() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_placer);
        ButterKnife.bind(this);
        setupToolbar();

        // The launching intent must carry extras. A missing lat or lon key reads as 0.0, and a
        // missing AED_LIST key yields null.
        Bundle extras = getIntent().getExtras();
        List aedList = (List) extras.getSerializable("AED_LIST");
        double lat = extras.getDouble("lat");
        double lon = extras.getDouble("lon");
        LatLng paimpolHeremitage = new LatLng(lat, lon);
        Log.d("TEST-POS", "PinPlacerActivity, picking position from: lat: " + lat + ", lon: " + lon);

        // loadMapAsync comes last in the chain, so its callback runs on a fully configured map.
        // moveToPosition moves the camera through the SimpleMap field and reads it back through
        // the GoogleMap it receives.
        map = new SimpleMap(this).withFallbackAedList(aedList)
                                .withLocationRequest()
                                .hideLayersButton()
                                .withUserPosition(paimpolHeremitage)
                                .withMarkerClickListener((marker) -> showMarkerInfo(marker))
                                .withGoToListener((v) -> onButtonClick(v))
                                .loadMapAsync((map) -> moveToPosition(paimpolHeremitage, map));

        mPinPlacer.attachMap(map);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The validate listener is attached here, after the menu is inflated, because the item
        // exists only from that point.
        FragmentUtils.inflateMenu(menu, this, R.menu.menu_back_validate);
        menu.findItem(R.id.action_validate).setOnMenuItemClickListener((item) -> onValidate(item));
        return true;
    }

    public void setupToolbar() {
        Toolbar app_bar = findViewById(R.id.toolbar);
        app_bar.setTitle(getApplicationContext().getString(R.string.specify_the_position));
        setSupportActionBar(app_bar);
        // getSupportActionBar is non-null only because setSupportActionBar has just been given the
        // toolbar.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        // The navigation icon cancels the screen instead of performing up navigation.
        app_bar.setNavigationOnClickListener((v) -> onBack(v));
    }
}
