package unnamed;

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
     * Calling it again replaces the earlier registration.
     */
    public void startBackgroundLocation() {
        app.getAltLocatorProvider().startBackgroundLocationIfGranted();
    }
}
