package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Background ("always") location, needed for alerts while the app is closed.
 */
public class LocationPermissions {

    /**
     * From Android 10 background location is a permission of its own; before, foreground
     * location covers it.
     */
    public static boolean isAlwaysGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return LocationProvidersHelper.isLocationPermissionGranted(context);
    }
}
