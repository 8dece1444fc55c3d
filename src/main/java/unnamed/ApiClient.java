package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

/**
 * Battery optimisation exemption: alerts must reach a first responder while the phone sleeps, so
 * the app asks to be left out of battery optimisation.
 */
public class ApiClient {

    public boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system request to exempt this app and emits its result (RESULT_OK when the user
     * allows it). The activity receives the result; fragment is the screen that asks.
     */
    public Observable<ActivityResult> requestIgnoreBatteryOptimizations(Activity activity, Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        return ActivityResults.from(activity).start(intent);
    }
}
