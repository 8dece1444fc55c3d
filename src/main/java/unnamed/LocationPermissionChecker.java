package unnamed;

import android.content.Context;

/**
 * Whether the map may show the user's position.
 */
public class LocationPermissionChecker {

    /** Fine or coarse location is granted. */
    public static boolean isGranted(Context context) {
        return LocationProvidersHelper.isLocationPermissionGranted(context);
    }
}
