/*
 * Hosts LocationAlwaysNeededFragment and ends with RESULT_OK or RESULT_CANCELED, depending on
 * whether background location access was obtained. The fragment's buttons call finishWithSuccess
 * or finishWithDenied directly. A permission answer for request code 36 is checked through
 * hasBackgroundPermission, and on success the app's background location is started before
 * finishing.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

import unnamed.AppContainer;
import unnamed.FragmentUtils;

public class LocationAlwaysNeeded extends AppCompatActivity {
    public static final String TAG = "LocationAlwaysNeeded";

    public AppContainer app;

    /**
     * Back presses are swallowed, leaving the finish methods below as the way to close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppContainer) getApplication();
        setContentView(R.layout.location_always_needed_activity);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, LocationAlwaysNeededFragment.newInstance()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == 36) {
            // An empty result means the request was interrupted; the activity stays open and no
            // result is set.
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (hasBackgroundPermission(grantResults)) {
                Log.d("LOC-TEST", "onRequestPermissionsResult => starting background location ...");
                startBackgroundLocation();
                finishWithSuccess();
            } else {
                Log.d("LOC-TEST", "onRequestPermissionsResult denied => background location not starting");
                finishWithDenied();
            }
        }
    }

    /**
     * Returns true whenever isBelowAndroid10 holds, whatever the array contains. Otherwise it
     * needs isAndroid10OrHigher and a granted first entry. The array must be non-empty when the
     * first check applies, which onRequestPermissionsResult ensures.
     */
    public boolean hasBackgroundPermission(int[] grantResults) {
        if ((FragmentUtils.isAndroid10OrHigher() && FragmentUtils.isGranted(grantResults[0])) || (FragmentUtils.isBelowAndroid10())) {
            return true;
        }
        return false;
    }

    /** Starts background location service. */
    public void startBackgroundLocation() {
        app.getLocationHelper().startBackgroundLocation();
    }

    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void finishWithDenied() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
