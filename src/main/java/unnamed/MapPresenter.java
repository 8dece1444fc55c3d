/*
 * Loads nearby AED points for a map screen in response to network state. findNearbyAeds maps every
 * connectivity value from the NetworkManager. When connected, it subscribes to a location-based
 * AED request with auth retry, a ten-second timeout and an error hook. When not connected, it
 * shows a snackbar, resets MainActivity's indicators and emits an empty AedResponse. In both cases
 * subscribers receive responses and never errors. The activity must be a MainActivity for the
 * casts to work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedResponse;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class MapPresenter extends BasePresenter {

    public CustomMap mapView;
    public LifecycleProvider repository;
    public LocationProvider locator;
    public boolean busy;
    public Activity activity;
    public NetworkManager apiClient;

    public MapPresenter(AppContainer appContainer, final Activity activity, final Context context, final LifecycleProvider repository, final CustomMap mapView) {
        super(appContainer, context);
        this.repository = repository;
        this.locator = new LocationProvider(this.appContainer, this.context);

        this.mapView = mapView;
        this.apiClient = this.appContainer.getNetworkManager();
        busy = false;

        this.activity = activity;
    }

    public Observable<AedResponse> findNearbyAeds(final boolean refresh, double latitude, double longitude) {
        final LifecycleProvider repository = this.repository;
        // This observable is built once per call, and flatMap resubscribes to it for each
        // connected value, so every reconnect starts a fresh request.
        final Observable<AedResponse> aedObservable = this.locator.observeAround(latitude, longitude);
        return this.appContainer.getNetworkManager().networkStateObservable()
                .compose(RxTools.<Boolean>ioMainSchedulers())
            .flatMap((final Boolean connected) -> {
            if (connected) {
                // The timeout sits after the auth retry, so the ten seconds also covers retries.
                // doOnError fires before onErrorReturnItem swaps in the empty response, so the UI
                // is reset on timeouts and failures.
                return aedObservable
                    .compose(RxTools.<AedResponse>ioMainSchedulers())
                    .compose(RxTools.<AedResponse>retryOnAuthFailure(repository, context))
                    .doOnSubscribe((final Disposable disposable) -> showLoading(disposable))
                        .timeout(10, TimeUnit.SECONDS)
                    .doOnError((final Throwable throwable) -> onError(throwable))
                    // If there is an error while fetching the AED points, just return the empty response instead of propagating the error
                    .onErrorReturnItem(new AedResponse());
            } else {
                Log.d("TEST-POS", "MapPresenter error: No connection");
                FragmentUtils.showErrorSnackbar(context, context.getString(R.string.connection_issue_reconnect_and_retry), mapView);
                ((MainActivity) activity).setLoadingIndicator(false);
                ((MainActivity) activity).setRefreshIndicator(true);

                // Emitting an empty response means subscribers still receive a value while
                // offline.
                return Observable.just(new AedResponse());
            }
            });
    }

    /**
     * Runs on each subscription: it logs and hands the repository to RxTools.finishOnTerminate.
     */
    private void showLoading(final Disposable disposable) throws Exception {
        Log.d("TEST-MAP","Voir ce log");
        RxTools.finishOnTerminate(repository);
    }

    private void onError(final Throwable throwable) throws Exception {
        FragmentUtils.showErrorSnackbar(context, context.getString(R.string.connection_issue_reconnect_and_retry), mapView);
        ((MainActivity) activity).setLoadingIndicator(false);
        ((MainActivity) activity).setRefreshIndicator(true);

    }

}
