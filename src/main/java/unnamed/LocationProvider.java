package unnamed;

import android.content.Context;

import com.galranix.cardiac.core.network.api.aed.model.AedResponse;

import io.reactivex.Observable;

/**
 * The AEDs around a position, for the map (MapPresenter).
 */
public class LocationProvider {

    public final AppContainer appContainer;
    public final Context context;

    public LocationProvider(AppContainer appContainer, Context context) {
        this.appContainer = appContainer;
        this.context = context;
    }

    /**
     * AEDs around the point, from the server; subscribing runs the request.
     */
    public Observable<AedResponse> observeAround(double latitude, double longitude) {
        return appContainer.getNetworkManager().getAedApi().aroundMe(latitude, longitude);
    }
}
