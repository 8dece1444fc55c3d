package unnamed;

import android.content.Context;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;

/**
 * The map views live in custom views, not in a MapFragment, so nothing passes them the screen's
 * lifecycle: this starts a MapView once, after it is inflated, so that getMapAsync answers and the
 * marker icons (BitmapDescriptorFactory) can be made.
 */
public class MapViewHelper {

    /** Returns the map view the caller keeps using. */
    public static MapView prepare(Context context, MapView mapView) {
        MapsInitializer.initialize(context.getApplicationContext());
        mapView.onCreate(null);
        mapView.onStart();
        mapView.onResume();
        return mapView;
    }
}
