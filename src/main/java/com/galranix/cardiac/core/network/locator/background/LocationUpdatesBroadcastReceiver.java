/*
 * Handles batched location results that Google Play services delivers by broadcast. onReceive
 * accepts only the PROCESS_UPDATES action and picks the newest location with
 * getMostRecentLocation. It passes that location to scheduleApiLocationUpdateSend for the app's
 * location-update scheduler, then saves the whole batch through LocationResultStore and logs the
 * stored text.
 */
package com.galranix.cardiac.core.network.locator.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import unnamed.AfprLogger;
import unnamed.AppContainer;
import unnamed.LocationResultStore;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            AfprLogger.logWithContext(context,"LocationUpdatesBroadcastReceiver>onReceive>a");
            final String action = intent.getAction();
            // The action string must match exactly; any other action, or a null one, is ignored.
            if ("com.galranix.cardiac.core.network.locator.background.action.PROCESS_UPDATES".equals(action)) {
                // extractResult yields null when the intent carries no LocationResult, and then
                // nothing is sent or saved.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    AfprLogger.logWithContext(context,"LocationUpdatesBroadcastReceiver>onReceive:" + result.getLocations().toString());
                    List<Location> locations = result.getLocations();
                    Location location = getMostRecentLocation(locations);
                    if (location != null) {
                        scheduleApiLocationUpdateSend(context, location);
                    }
                    // The full batch is saved even when no location was picked for sending.
                    LocationResultStore.saveResults(context, locations);

                    final String locationResultText = LocationResultStore
                            .getResultsText(context);
                    Log.i("LOC-TEST", "BROADCAST: " + locationResultText);
                }
            }
        }
    }

    /**
     * Retrieve most recent location from list of locations.
     *
     * @param locations The list of locations Google Play services reported.
     * @return The most recent location from the list of locations Google Play services reported,
     * if any, otherwise null if no locations have been reported.
     */
    public Location getMostRecentLocation(List<Location> locations) {
        // Keeps the strictly newest fix. Times 1000, 3000, 3000, 2000 select the first 3000 entry,
        // because a tie does not replace it. An empty list, or one whose times are all 0 or less,
        // returns null.
        Location mostRecentLocation = null;
        long mostRecentTime = 0;
        for (Location loc : locations) {
            if (loc.getTime() > mostRecentTime) {
                mostRecentTime = loc.getTime();
                mostRecentLocation = loc;
            }
        }
        return mostRecentLocation;
    }

    /**
     * Repeats the caller's null check. The application context must be an AppContainer or the cast
     * fails.
     */
    public void scheduleApiLocationUpdateSend(Context context, Location currentProbableLocation) {
        if(currentProbableLocation != null){
            AfprLogger.logWithContext(context,"LocationUpdatesBroadcastReceiver>scheduleApiLocationUpdateSend:" + currentProbableLocation.toString());
            LatLng loc = new LatLng(currentProbableLocation.getLatitude(), currentProbableLocation.getLongitude());
            AppContainer app = (AppContainer) context.getApplicationContext();
            app.getLocationUpdateScheduler().schedule(loc);
        }
    }
}
