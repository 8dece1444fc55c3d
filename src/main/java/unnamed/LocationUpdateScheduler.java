package unnamed;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Sends background positions (boot, alarm, fused-location batches) to the server, which needs
 * them to pick the first responders near an alert.
 */
public class LocationUpdateScheduler {

    public final AppContainer app;

    public LocationUpdateScheduler(AppContainer app) {
        this.app = app;
    }

    /**
     * Sends the position on a background thread. The time of the last sent position is kept
     * (LAST_UPDATE_LOCATION), which notificationWorker reads to tell a stale position.
     */
    public void schedule(LatLng position) {
        String udid = app.getAppState().account.getUdid();
        Log.d("LOC-TEST", "LocationUpdateScheduler: sending " + position.latitude + ", " + position.longitude);
        app.getNetworkManager().getFirstResponderApi()
                .sendLocationUpdate(udid, String.valueOf(position.longitude), String.valueOf(position.latitude))
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSent, LocationUpdateScheduler::logError);
    }

    private void onSent(ResponseBody body) {
        body.close();
        app.getAppState().settings.saveLocationUpdateTime();
    }

    private static void logError(Throwable throwable) {
        Log.d("LOC-TEST", "LocationUpdateScheduler: location update not sent: " + throwable);
    }
}
