package unnamed;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galranix.cardiac.core.network.locator.background.LocationUpdatesBroadcastReceiver;

/**
 * Static helpers of LocatorProvider: the PendingIntent that carries background location batches,
 * the permission check and the extra value a PositionSample takes from a fix.
 */
public class LocationProvidersHelper {

    public static final String ACTION_PROCESS_UPDATES =
            "com.galranix.cardiac.core.network.locator.background.action.PROCESS_UPDATES";

    /**
     * Broadcast to LocationUpdatesBroadcastReceiver. The same request code and intent give back the
     * same PendingIntent, so removing it unregisters an earlier request. Fused location writes the
     * results into the intent, so from Android 12 it must be mutable.
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction(ACTION_PROCESS_UPDATES);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * Fine or coarse location is granted (either one lets fused location answer).
     */
    public static boolean isLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The third coordinate of the fix, its altitude in metres (0 when the fix has none).
     */
    public static float toCoordinate(Location location) {
        return location.hasAltitude() ? (float) location.getAltitude() : 0f;
    }
}
