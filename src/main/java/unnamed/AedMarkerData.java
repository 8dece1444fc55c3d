package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.core.network.api.aed.model.Aed;

/**
 * What AedMarkerManager keeps for one AED marker: the AED, where and with which icon it is drawn,
 * and the map marker once it has been added.
 */
public class AedMarkerData {

    public final Aed aed;
    public final LatLng position;
    public BitmapDescriptor icon;
    public Marker marker;

    public AedMarkerData(Aed aed, LatLng position, BitmapDescriptor icon) {
        this.aed = aed;
        this.position = position;
        this.icon = icon;
        this.marker = null;
    }

    public Aed getAed() {
        return aed;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /** The marker's title: the AED's name. */
    public String getTitle() {
        return aed == null ? null : aed.getName();
    }
}
