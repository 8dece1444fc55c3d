package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests of the location screens, the profile and the emergency
 * call. Results come back to the activity's onRequestPermissionsResult under the codes below.
 */
public class PermissionUtils {

    /** Fine and coarse location (LocationRequest handles it). */
    public static final int REQUEST_LOCATION = 35;
    /** Background location (LocationAlwaysNeeded handles it). */
    public static final int REQUEST_BACKGROUND_LOCATION = 36;

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Activity activity) {
        return checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, REQUEST_LOCATION);
    }

    /**
     * Location while the app is in the background. Before Android 10 there is no separate
     * permission: fine location covers it.
     */
    public static boolean isBackgroundLocationPermissionGranted(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_BACKGROUND_LOCATION
                : Manifest.permission.ACCESS_FINE_LOCATION;
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestBackgroundLocationPermission(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_BACKGROUND_LOCATION
                : Manifest.permission.ACCESS_FINE_LOCATION;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_BACKGROUND_LOCATION);
    }

    /**
     * True when every result is granted; an empty result (a cancelled request) is not.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
