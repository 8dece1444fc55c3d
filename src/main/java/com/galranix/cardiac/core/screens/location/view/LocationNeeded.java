package com.galranix.cardiac.core.screens.location.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

/**
 * Shown when the user put off the location permission: explains why it is needed and leads to the
 * app settings.
 */
public class LocationNeeded extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_request_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, LocationNeededFragment.newInstance()).commit();
        }
    }
}
