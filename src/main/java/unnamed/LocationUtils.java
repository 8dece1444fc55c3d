package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.galranix.cardiac.core.screens.location.view.LocationNeeded;
import com.galranix.cardiac.main.view.MainActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;

/**
 * The first-start location screens (LocationRequest, LocationNeeded, LocationAlwaysNeeded): going
 * on once location is granted, and the ways out when it is not.
 */
public class LocationUtils {

    /**
     * Opens the given screen; finish closes the calling one.
     */
    public static void startActivity(Activity activity, Class<?> activityClass, boolean finish) {
        activity.startActivity(new Intent(activity, activityClass));
        if (finish)
            activity.finish();
    }

    /**
     * The system page of this app, where the user can grant the location permission.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Refused on the request screen: the screen that explains why location is needed and leads to
     * the settings.
     */
    public static void handlePermissionDenied(Activity activity) {
        startActivity(activity, LocationNeeded.class, false);
    }

    /**
     * Location is granted: the setup is complete (the next start opens home directly), a first
     * fix is asked for with the given update intervals (ms) so the map finds the user at once, and
     * home opens. finish closes the calling screen.
     */
    public static void startLocation(Activity activity, int interval, int fastestInterval, boolean finish) {
        AppContainer app = (AppContainer) activity.getApplication();
        app.getAppState().settings.markFirstAppLaunchDone();

        if (LocationProvidersHelper.isLocationPermissionGranted(activity)) {
            LocatorProvider locatorProvider = app.getLocatorProvider();
            FusedLocationProviderClient client = locatorProvider.locationClient;
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(interval)
                    .setFastestInterval(fastestInterval)
                    .setNumUpdates(1);
            try {
                client.requestLocationUpdates(request, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        client.removeLocationUpdates(this);
                        Location location = locationResult.getLastLocation();
                        // Kept as the provider's last known position.
                        if (location != null) {
                            locatorProvider.lastLocation = location;
                            locatorProvider.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        }
                    }
                }, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.d("LOC-TEST", "startLocation: location permission withdrawn", e);
            }
        }

        startActivity(activity, MainActivity.class, finish);
    }
}
