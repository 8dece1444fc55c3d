package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.core.network.api.google.model.DistanceResponse;
import com.galranix.cardiac.core.network.api.google.model.RouteResponse;

import java.io.IOException;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * Travel distance and time between two points, from the Google Distance Matrix (GoogleService).
 */
public class DirectionsManager {

    /**
     * mode is a Google travel mode ("walking", "driving"). Errors when Google finds no route.
     */
    public Observable<RouteResponse> getRoute(AppContainer app, LatLng from, LatLng to, String mode) {
        return app.getNetworkManager().googleService()
                .getDistanceInfoOb("metric", null, Locale.getDefault().getLanguage(),
                        from.latitude + "," + from.longitude, to.latitude + "," + to.longitude,
                        mode, ApiKeys.getDirectionsKey())
                .map(DirectionsManager::toRoute);
    }

    /**
     * Walking time in seconds.
     */
    public Observable<Integer> getWalkingDuration(AppContainer app, LatLng from, LatLng to) {
        return getRoute(app, from, to, "walking").map(RouteResponse::getDuration);
    }

    /**
     * One origin and one destination were asked, so the answer is the first element of the first
     * row.
     */
    public static RouteResponse toRoute(DistanceResponse response) throws IOException {
        if (!"OK".equals(response.getStatus()) || response.getRows() == null || response.getRows().isEmpty()
                || response.getRows().get(0).getElements() == null || response.getRows().get(0).getElements().isEmpty()) {
            throw new IOException("No distance: " + response.getStatus());
        }
        DistanceResponse.Element element = response.getRows().get(0).getElements().get(0);
        if (!"OK".equals(element.getStatus()) || element.getDistance() == null || element.getDuration() == null) {
            throw new IOException("No route: " + element.getStatus());
        }
        return new RouteResponse(element.getDistance().getValue(), element.getDuration().getValue());
    }
}
