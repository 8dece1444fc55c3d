package com.galranix.cardiac.core.screens.battery.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galranix.cardiac.R;

/**
 * Asks to leave the app out of battery optimisation (BatteryRequestFragment); finishes with
 * RESULT_OK once the request is done, RESULT_CANCELED on back.
 */
public class BatteryRequest extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_request_activity);
        // Only on a fresh start; a recreated activity gets its fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, BatteryRequestFragment.newInstance()).commit();
        }
    }

    /** Called by BatteryRequestFragment when the system request has answered. */
    public void onBatteryRequestDone() {
        setResult(RESULT_OK);
        finish();
    }
}
