/*
 * Lists training centers around a location in a vertical layout. On view creation it looks up its
 * views, builds the repository and calls loadTrainingCenters. That call gets a device position
 * with a 2-second timeout, retried on every timeout, stores it in currentLocation, queries the
 * repository and adds one clickable item per center. The my-location button repeats this search.
 * The zip-code button opens a place autocomplete overlay, and a chosen place is searched by its
 * coordinates and shown as non-clickable items. Only the location-based subscription is kept, and
 * it is disposed on reload and in onDestroyView.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.training.model.TrainingCenter;
import com.galranix.cardiac.core.network.api.training.model.TrainingResponse;
import com.galranix.cardiac.core.screens.training.view.TrainingCenterItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

public class LocalFormationFragment extends BaseFragment implements OnNavigationClickListener {

    public FloatingActionButton zipCodeReloadButton;
    public FloatingActionButton myLocationReloadButton;
    public LinearLayout trainingCentersLayout;
    public ScrollView scrollView;
    public ProgressBar loadingIndicator;
    public TextView noDataView;

    public TrainingRepository trainingRepository;

    /**
     * Written by fetchTrainingsForLocation before each location query and read by
     * showNearbyCenters for CURRENT_LAT and CURRENT_LON; the place search does not change it.
     */
    public LatLng currentLocation;

    /**
     * The location-based subscription; loadTrainingCenters disposes the previous one before
     * subscribing again, so at most one is held.
     */
    private Disposable trainingCentersDisposable;


    private void onMyLocationClicked(View view) {
        loadTrainingCenters();
    }

    /**
     * Runs from doOnSubscribe, so earlier items disappear and the spinner shows before the
     * place-search request starts.
     */
    private void showLoading(Disposable disposable) throws Exception {
        trainingCentersLayout.removeAllViews();
        noDataView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading() throws Exception {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Renders place-search results without click listeners. A null response, a null list or an
     * empty list all fall through to show the no-data view.
     */
    private void showTrainingCenters(TrainingResponse trainingResponse) throws Exception {
        Log.d("TEST_TRAINING", "AroundMe: subscribe ");

        if (trainingResponse != null) {
            Log.d("TEST_TRAINING", "trainingResponse not null ");
            List<TrainingCenter> trainingCenters = trainingResponse.getTrainingCenters();
            if(trainingCenters != null
                    && !trainingCenters.isEmpty() && trainingCenters.size() != 0){
                Log.d("TEST_TRAINING", "AroundMe: new data arriving " + trainingCenters.size());
                for (TrainingCenter trainingCenter : trainingCenters) {
                    TrainingCenterItem trainingCenterItem = new TrainingCenterItem(context);
                    trainingCenterItem.initViews(context);
                    trainingCenterItem.bind(trainingCenter);

                    trainingCentersLayout.addView(trainingCenterItem.getItem());

                }
                // Returning here keeps the no-data view hidden once at least one item has been
                // added.
                return;
            }
            else{
                Log.d("TEST_TRAINING", "No data");
            }
        }

        noDataView.setVisibility(View.VISIBLE);
    }

    public static void logPlaceError(Throwable throwable) throws Exception {
        Log.d("TEST_TRAINING", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        throwable.printStackTrace();
    }

    /**
     * Only RESULT_OK reads a place. Its coordinates exist because launchPlaceAutocomplete asks for
     * the LAT_LNG field. The spinner is hidden on completion or on error, and an error also shows
     * the no-data view.
     */
    private void onPlaceSelected(ActivityResult result) throws Exception {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            LatLng latLng = place.getLatLng();
            trainingRepository.findTrainingCenters(latLng.latitude, latLng.longitude)
            .doOnSubscribe(disposable -> showLoading(disposable))
            .doOnComplete(() -> hideLoading())
            .subscribe(
                    trainingResponse -> showTrainingCenters(trainingResponse),
                    throwable -> {
                        logPlaceError(throwable);
                        hideLoading();
                        noDataView.setVisibility(View.VISIBLE);
                    }
            );

        } else if (data != null) {
            Autocomplete.getStatusFromIntent(data);
        }
    }

    /**
     * The Places SDK is initialized on first use only. The requested fields must keep LAT_LNG,
     * because onPlaceSelected reads the place's coordinates.
     */
    private void launchPlaceAutocomplete(View view) {
        if (!Places.isInitialized()) {
            Places.initialize(context, "YOUR_PLACES_API_KEY");
        }
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(context);
        ActivityResults.from(activity).launch(intent).subscribe(result -> onPlaceSelected(result));
    }


    //region setup
    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.fragment_local_formation;
        screen = new NavigationListener(
                1,
                null
        );
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The repository must exist before loadTrainingCenters, because fetchTrainingsForLocation
        // uses it.
        trainingRepository = new TrainingRepository(appContainer, context, this);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_local_formation, container, false);
        zipCodeReloadButton = rootView.findViewById(R.id.reload_zip_code);
        myLocationReloadButton = rootView.findViewById(R.id.reload_my_location);
        trainingCentersLayout = rootView.findViewById(R.id.training_centers_layout);
        scrollView = rootView.findViewById(R.id.svContent);
        loadingIndicator = rootView.findViewById(R.id.loadingIndicator);
        noDataView = rootView.findViewById(R.id.no_data);

        // Runs only after every view lookup above, because loadTrainingCenters immediately clears
        // the layout and toggles the spinner and no-data view.
        loadTrainingCenters();


        //FLOATING BUTTON FOR MY LOCATION
        myLocationReloadButton.setOnClickListener(view -> {
            onMyLocationClicked(view);
        });

        //FLOATING BUTTON FOR ZIP CODE
        zipCodeReloadButton.setOnClickListener(view -> {
            launchPlaceAutocomplete(view);
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops a pending location or training request so that it cannot update views after they
        // are destroyed.
        if (trainingCentersDisposable != null) {
            trainingCentersDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Navigates by screen key with the center's bundle; the clicked view is not needed.
     */
    private void openTrainingItem(Bundle bundle, View view) {
        goToScreenWithArguments("FRAGMENT_TRAINING_ITEM", bundle);
    }

    /**
     * Hides the spinner only for a non-null response. Each item gets a click listener that opens
     * that center with the current coordinates, and an empty or null list shows the no-data view.
     */
    private void showNearbyCenters(TrainingResponse trainingResponse) throws Exception {
        Log.d("TEST_TRAINING", "AroundMe: subscribe ");

        if (trainingResponse != null) {
            loadingIndicator.setVisibility(View.GONE);
            List<TrainingCenter> trainingCenters = trainingResponse.getTrainingCenters();
            if(trainingCenters != null
                    && !trainingCenters.isEmpty()){
                Log.d("TEST_TRAINING", "AroundMe: new data arriving " + trainingCenters.size());
                for (TrainingCenter trainingCenter : trainingCenters) {
                    // A fresh bundle per iteration is captured by the click lambda, so each item
                    // opens its own center.
                    Bundle bundle = trainingCenter.toBundle();
                    bundle.putDouble("CURRENT_LAT", currentLocation.latitude);
                    bundle.putDouble("CURRENT_LON", currentLocation.longitude);
                    TrainingCenterItem trainingCenterItem = new TrainingCenterItem(context);
                    trainingCenterItem.initViews(context);
                    trainingCenterItem.bind(trainingCenter);
                    View trainingView = trainingCenterItem.getItem();
                    trainingView.setOnClickListener((view) ->openTrainingItem(bundle, view));

                    trainingCentersLayout.addView(trainingView);

                }
            }
            else{
                noDataView.setVisibility(View.VISIBLE);
            }
        }

    }

    public static void logTrainingError(Throwable throwable) throws Exception {
        Log.d("TEST_TRAINING", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        throwable.printStackTrace();
    }

    /**
     * Handles each error signal from retryWhen. A TimeoutException emits one item, which makes
     * retryWhen subscribe to the location source again. Any other error ends the chain and reaches
     * the subscriber's error handler. For example, two timeouts followed by a fix cause two
     * resubscriptions and then one repository query.
     */
    public static ObservableSource retryOnTimeout(Throwable ex) throws Exception {
        // Si c'est une exception de timeout,
        // on ré-émet le monde.
        if (ex instanceof TimeoutException) {
            return Observable.just(new Object());
        }
        // Sinon, on retourne une erreur
        return Observable.error(ex);
    }

    /**
     * Each error notification is mapped through retryOnTimeout, so every failure gets its own
     * retry-or-fail decision.
     */
    public static ObservableSource applyTimeoutRetry(Observable notifications) throws Exception {
        return (ObservableSource<?>) notifications.flatMap(new Function<Throwable, ObservableSource>() {
            @Override
            public ObservableSource apply(Throwable ex) throws Exception {
                return retryOnTimeout(ex);
            }
        });
    }



    /**
     * The position is stored before the request is returned, so showNearbyCenters reads the
     * coordinates that this query used.
     */
    private ObservableSource<TrainingResponse> fetchTrainingsForLocation(PositionSample position) throws Exception {
        LocalFormationFragment.this.currentLocation = position.position;
        Log.d("TEST_TRAINING", "AroundMe: location " + position.position.latitude + " " + position.position.longitude);
       return trainingRepository.findTrainingCenters(position.position.latitude, position.position.longitude);
    }

    /**
     * Resets the list UI, replaces any running subscription and starts the location-then-query
     * chain. The timeout sits before flatMap, so only the wait for a position is limited to 2
     * seconds and the repository call is not. A non-timeout error hides the spinner and shows the
     * no-data view.
     */
    public final void loadTrainingCenters() {
        trainingCentersLayout.removeAllViews();
        loadingIndicator.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        trainingCentersLayout.invalidate();

        if (trainingCentersDisposable != null) {
            trainingCentersDisposable.dispose();
        }
        trainingCentersDisposable = appContainer.getLocatorProvider()
                .getLocationUpdatesSingle(context)
                .compose(RxTools.ioMainSchedulers())// Permet le call back sur le thread principal
                .timeout(2, TimeUnit.SECONDS)// On abandonne au bout de 2 secondes.
                .retryWhen(notifications ->{
                    return applyTimeoutRetry(notifications);
                } )
                .flatMap(position -> fetchTrainingsForLocation(position))
                .subscribe(
                    trainingResponse -> showNearbyCenters(trainingResponse),
                    throwable -> {
                        logTrainingError(throwable);
                        loadingIndicator.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                );
    }

    /**
     * Swaps the stored button references only. The click listeners set in onCreateView are not
     * attached to the new buttons.
     */
    public void setFloatingButtons(FloatingActionButton zipLocationReloadButton, FloatingActionButton myLocationReloadButton) {
        this.zipCodeReloadButton = zipLocationReloadButton;
        this.myLocationReloadButton = myLocationReloadButton;
    }
    //endregion
}
