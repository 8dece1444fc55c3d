/*
 * Holds one map sample: a LatLng position with its bearing and tilt, kept as public mutable
 * fields.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class PositionSample {
    public LatLng position;
    public float bearing;
    public float tilt;

    public PositionSample(LatLng position, float bearing, float tilt) {
        this.position = position;
        this.bearing = bearing;
        this.tilt = tilt;
    }
}
