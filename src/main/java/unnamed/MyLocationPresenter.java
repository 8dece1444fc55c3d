package unnamed;

import android.content.Context;
import android.util.Log;

import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import io.reactivex.disposables.Disposable;

/**
 * Follows the user's position for a map while its screen is shown (AlertMap starts it in onResume
 * and stops it in onPause): the positions come from the app's LocatorProvider, the last one is
 * getCurrentLocation(), which the recentre button hands to CustomMap.showLocation. Once that
 * marker is shown, each new position moves it and turns it to the heading of travel.
 */
public class MyLocationPresenter {
    public final Context context;
    public final CustomMap customMap;
    public Disposable updates;
    /** Null until the first position arrives. */
    public PositionSample currentLocation;

    public MyLocationPresenter(Context context, CustomMap customMap) {
        this.context = context;
        this.customMap = customMap;
    }

    public void start() {
        stop();
        LocatorProvider locator = ((AppContainer) context.getApplicationContext()).getLocatorProvider();
        // Count 1: the stream keeps emitting until it is disposed.
        updates = locator.getLocationUpdatesFirst(context)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(
                        this::onLocationUpdated,
                        error -> Log.d("MyLocationPresenter", "location updates failed: " + error)
                );
    }

    public void stop() {
        if (updates != null) {
            updates.dispose();
            updates = null;
        }
    }

    public PositionSample getCurrentLocation() {
        return currentLocation;
    }

    private void onLocationUpdated(PositionSample sample) {
        currentLocation = sample;
        // The map's position follows the fix, so that the marker moves there as it turns.
        if (sample.position != null)
            customMap.setMyPosition(sample.position);
        // Does nothing until showLocation has put the marker on the map.
        customMap.rotateMyMarker(sample.bearing);
    }
}
