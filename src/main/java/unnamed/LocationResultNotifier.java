/*
 * Notifier that delivers one stored LocationResult to each listener it is handed; a failed
 * notification is ignored.
 */
package unnamed;

import com.google.android.gms.location.LocationResult;

public final class LocationResultNotifier implements LocationApi.Notifier {
    public final LocationResult locationResult;

    public LocationResultNotifier(LocationCallbackHost locationCallbackHost, LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    /**
     * Casts the object to LocationListener, so a listener of any other type throws
     * ClassCastException.
     */
    @Override
    public final void notifyListener(Object obj) {
        ((LocationListener) obj).onLocationResult(this.locationResult);
    }

    @Override
    public final void onNotifyFailed() {
    }
}
