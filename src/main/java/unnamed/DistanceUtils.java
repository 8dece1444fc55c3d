package unnamed;

import android.location.Location;

/**
 * Distances on the ground between two positions.
 */
public class DistanceUtils {

    /**
     * The distance in metres along the earth's surface, as android.location.Location computes it.
     */
    public static float distanceBetween(double startLatitude, double startLongitude,
                                        double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }
}
