/*
 * Hosts LocationRequestFragment and handles the answer to permission request code 35. When the
 * first two results are both granted, it starts location through LocationUtils; otherwise it hands
 * over to LocationUtils.handlePermissionDenied.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

import unnamed.FragmentUtils;
import unnamed.LocationUtils;

public class LocationRequest extends AppCompatActivity {
    public static final String TAG = "LocationRequest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_request_activity);
        // Adds the fragment only on first creation; after recreation the restored fragment is
        // reused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, LocationRequestFragment.newInstance()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionResult");
        switch (requestCode) {
            case 35: {
                // An empty array means the request was interrupted, and nothing happens.
                if (grantResults.length > 0) {
                    // Both entries must be granted; a single denial takes the denied path.
                    if (FragmentUtils.isGranted(grantResults[0]) && FragmentUtils.isGranted(grantResults[1])) {
                        Log.d("LOC-TEST", "onRequestPermissionsResult => starting background location ...");
                        LocationUtils.startLocation(this, 1500, 1200, false);
                    } else {
                        Log.d("LOC-TEST", "Permission is denied ...");
                        LocationUtils.handlePermissionDenied(this);
                    }
                }
            }
        }
    }
}
