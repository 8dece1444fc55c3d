package unnamed;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.notificationWorker;

import java.util.concurrent.TimeUnit;

/**
 * Background location of the app: positions keep reaching the server while the app is closed, so
 * that alerts can be dispatched to first responders near a cardiac arrest.
 */
public class LocationHelper {

    public final AppContainer app;

    public LocationHelper(AppContainer app) {
        this.app = app;
    }

    /**
     * Registers balanced-power fused updates whose batches go by PendingIntent to
     * LocationUpdatesBroadcastReceiver, then to the LocationUpdateScheduler. Only first responders
     * with location permission get them (LocatorProvider.startBackgroundLocationIfGranted).
     * Calling it again replaces the earlier registration. A first responder also gets the check
     * of notificationWorker every two hours, enqueued once: a notification when the last position
     * sent is older than that.
     */
    public void startBackgroundLocation() {
        app.getAltLocatorProvider().startBackgroundLocationIfGranted();
        if (app.getAppState().account.isSignedUp()) {
            Data input = new Data.Builder()
                    .putString("title", app.getContext().getString(R.string.app_name))
                    .putString("text", app.getContext().getString(R.string.notification_worker_msg))
                    .putString("msg", app.getContext().getString(R.string.notification_worker_msg))
                    .build();
            WorkManager.getInstance(app.getContext()).enqueueUniquePeriodicWork("notificationWorker",
                    ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(notificationWorker.class, 2, TimeUnit.HOURS).setInputData(input).build());
        }
    }
}
