package unnamed;

import android.app.Application;

/**
 * The app's system services that screens and background services share; for now the
 * notifications.
 */
public class ServiceHelper {
    public final NotificationHelper notifier;

    public ServiceHelper(Application application) {
        this.notifier = new NotificationHelper(application);
    }
}
