package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Asks for foreground location from a screen that needs it (the map).
 */
public class LocationPermissionRequester {

    /** Same request code as the first-start location request (LocationRequest). */
    public static final int REQUEST_CODE = 35;

    /**
     * The context must be an Activity: the system shows the permission dialog over it.
     */
    public static void request(Context context) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE);
    }
}
