package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

/**
 * What happens on the map, as the map mode shown hears it (CustomMapModeController passes it on).
 * The camera events are not sent by the map today; modes may still override them.
 */
public interface MapInteractionListener {

    /** A tap on the map, away from the markers, while the AED detail sheet is not open. */
    default void onMapClicked(LatLng latLng) {
    }

    /** A tap on the marker of an AED (the sheet is already filled and opened). */
    default void onAedMarkerClicked(Marker marker, Aed aed) {
    }

    /** A new position of the user. */
    default void onLocationChanged(double latitude, double longitude) {
    }

    default void onMapLongClick(LatLng latLng) {
    }

    default void onInfoWindowClick(Marker marker, Aed aed) {
    }

    default void onCameraIdle() {
    }

    default void onCameraMoved(double latitude, double longitude) {
    }

    default void onZoomChanged(double zoomLevel, double previousZoomLevel) {
    }
}
