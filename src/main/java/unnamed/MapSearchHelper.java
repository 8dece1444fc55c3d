/*
 * Drives a map screen of AEDs by centering the map on the user's position or on a place picked in
 * Places Autocomplete, asking the controller's presenter for AEDs near that point, and redrawing
 * the markers from the reply. Both flows run through findNearbyAeds and a subscribe whose success
 * handler replaces markers only on a non-empty list and whose error handler only logs. The
 * controller carries the shared state: position, search location and AED list. The remaining
 * methods build the floating layers and legend dialogs and wire their clicks to the layer
 * controller and to the map mode held in MapStateHolder.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedResponse;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.Arrays;
import java.util.List;

public class MapSearchHelper {

    /**
     * Zooms to level 17 on the stored position and reloads with firsttime true, so a non-empty
     * reply also clears the search location and stores this position and list.
     */
    public static void moveToMyPosition(MapController controller) {
        LatLng latLng = controller.getMyPosition();
        controller.zoomTo(17, latLng);
        loadAedsAround(latLng, controller, true);
    }




    /**
     * The success lambda captures latLng, so the handler records the same point the query used.
     */
    public static void loadAedsAround(LatLng latLng,MapController controller, boolean firsttime) {
        controller.getPresenter().findNearbyAeds(true,
                latLng.latitude,
                latLng.longitude)
                .subscribe(
                        aedResponse -> handleAedResponse(controller, firsttime, latLng, aedResponse), // onSuccess
                        throwable -> onAedLoadError(throwable) // onError
                );
    }


    /**
     * Places must be initialized before an Autocomplete intent is built, and the guard keeps that
     * to the first call. The context is cast to Activity, so it must be one. The result comes back
     * through ActivityResults to handlePlaceResult.
     */
    public static void openPlaceSearch(Activity activity, Context context, MapController controller) {
        if (!Places.isInitialized()) {
            Places.initialize(context, "YOUR_PLACES_API_KEY");
        }
        // Of these fields only LAT_LNG is read afterwards, by handlePlaceResult and
        // handleSearchResponse.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .build((Activity)context);
        ActivityResults.with(activity).start(intent).subscribe(activityResult -> handlePlaceResult(controller, activityResult));
    }



    /**
     * Only logs, leaving markers, indicators and controller state as they were.
     */
    public static void onAedLoadError(Throwable throwable) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: Error RETRIEVING aeds: " + throwable.toString());
    }

    /**
     * A null or empty list changes nothing, so the previous markers stay and the loading and
     * refresh indicators are not turned off.
     */
    public static void handleAedResponse(MapController controller, boolean firsttime, LatLng latLng, AedResponse aedResponse) throws Exception {
        Log.d("TEST-POS", "AroundMe: new data arriving (subscribe called)");
        AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: showing NETWORK response: " + aedResponse.getAeds());
        Log.d("TEST-POS", "aedResponse: " + aedResponse);
        List aeds = aedResponse.getAeds();
        Log.d("TEST-POS", "aeds: " + aeds);
        if (aeds != null && !aeds.isEmpty()) {
            // The controller must be a CustomMap whose activity is a MainActivity, or these casts
            // throw ClassCastException.
            CustomMap t = (CustomMap) controller;
            ((MainActivity)t.getActivity()).setLoadingIndicator(false);
            ((MainActivity)t.getActivity()).setRefreshIndicator(false);
            // Clearing before adding keeps markers from an earlier query off the map.
            controller.getMarkersManager().clearMarkers();
            controller.getMarkersManager().addMarkers(aeds);

            // With firsttime false only the markers change, and the stored position, search
            // location and AED list keep their earlier values.
            if (firsttime){
                // A null search location records that the list belongs to the user's position, not
                // to a point set by handleSearchResponse.
                controller.setmSearchLocation(null);
                controller.setMyPosition(latLng);
                controller.setAedList(aeds);
            }
        }
    }

    /**
     * Works like handleAedResponse for a searched place, except that it leaves the indicators
     * alone and always records the list and search location when the list is non-empty.
     */
    public static void handleSearchResponse(MapController controller, Place place, LatLng latLng, AedResponse aedResponse) throws Exception{
            Log.d("TEST-POS", "AroundMe: new data arriving (subscribe called)");
            AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: showing NETWORK response: " + aedResponse.getAeds());
            Log.d("TEST-POS", "aedResponse: " + aedResponse);
            List aeds = aedResponse.getAeds();
            Log.d("TEST-POS", "aeds: " + aeds);
            if (aeds != null && !aeds.isEmpty()) {
                controller.getMarkersManager().clearMarkers();
                controller.getMarkersManager().addMarkers(aeds);
                // The bounds are fitted around the AEDs and the place's point; latLng, taken by
                // the caller from the same place, becomes the search location.
                controller.setAroundMeBounds(true, aeds, place.getLatLng());
                controller.setmSearchLocation(latLng);
                controller.setAedList(aeds);
            }
    }

    /**
     * Uses the same tags and text as onAedLoadError and likewise changes nothing on screen.
     */
    public static void onSearchError(Throwable throwable) throws Exception{
        Log.d("TEST-POS", "AroundMe: new data arriving but ERROR (subscribe called) : " + throwable.toString());
        AppLogger.logEvent("TEST-CACHE", "BaseMapPresenter: Error RETRIEVING aeds: " + throwable.toString());
    }


    /**
     * Any result code other than RESULT_OK, such as a cancelled search, leaves the map untouched.
     */
    public static void handlePlaceResult(MapController controller, ActivityResult result) throws Exception{
            if (result.getResultCode() == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(result.getData());
                // The camera moves at once, before the query finishes, and the markers follow only
                // when handleSearchResponse receives a non-empty list.
                controller.zoomTo(17, place.getLatLng());
                LatLng latLng = place.getLatLng();

                controller.getPresenter().findNearbyAeds(true,
                        latLng.latitude,
                        latLng.longitude)
                        .subscribe(
                                aedResponse -> handleSearchResponse(controller,place,latLng, aedResponse), // onSuccess
                                throwable -> onSearchError(throwable) // onError
                        );

            } else {
                Autocomplete.getStatusFromIntent(result.getData());
            }
    }



    /**
     * The two layer tiles behave as a pair: the first FrameLayout is deselected and the second,
     * the clicked one, selected before the map type changes. showMapLayersDialog passes them in
     * that order.
     */
    public static void onDefaultLayerClicked(FrameLayout satellite, FrameLayout frameLayout, MapLayerController controller, View v) {
        satellite.setSelected(false);
        frameLayout.setSelected(true);
        controller.setLayer(GoogleMap.MAP_TYPE_NORMAL);
    }


    public static void onSatelliteLayerClicked(FrameLayout frameLayout, FrameLayout satellite, MapLayerController controller, View v) {
        frameLayout.setSelected(false);
        satellite.setSelected(true);
        // MAP_TYPE_HYBRID shows satellite imagery with roads and labels drawn over it.
        controller.setLayer(GoogleMap.MAP_TYPE_HYBRID);
    }


    public static void dismissLayersDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Choosing the mode already shown returns at once and keeps the dialog open. Otherwise the
     * dialog closes, the controller animates out, and the mode becomes 3 only in onAnimationEnd,
     * so the switch follows the animation rather than the click.
     */
    public static void onListLayerClicked(MapStateHolder mapStateHolder, AlertDialog alertDialog, MapLayerController controller, View v) {
        // mode 3 is the list mode
        if (mapStateHolder.getMode() == 3) return;

        alertDialog.dismiss();
        controller.animateOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mapStateHolder.setMode(3, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Mirror of onListLayerClicked for mode 0: nothing happens when already in map mode, otherwise
     * the switch waits for the out animation to end.
     */
    public static void onMapLayerClicked(MapStateHolder mapStateHolder, AlertDialog alertDialog, MapLayerController controller, View v) {
        // mode 0 is the map mode
        if (mapStateHolder.getMode() == 0) {
            return;
        }

        alertDialog.dismiss();
        controller.animateOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mapStateHolder.setMode(0, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    public static void dismissLegendDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Builds the layers dialog and wires its clicks, then marks one tile of each pair as selected
     * from the current mode and layer.
     */
    public static void showMapLayersDialog(Context context, MapLayerController layerController, MapStateHolder mapStateHolder) {
        AlertDialogBuilder alertDialogBuilder = AlertDialogBuilder.create(context, R.style.MapLayersDialog)
                .setPosition(20, 20, Gravity.RIGHT | Gravity.TOP);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A null parent is passed because the dialog, not an existing view group, becomes this
        // layout's container.
        FrameLayout frameLayout = (FrameLayout) inflater.inflate( R.layout.frag_search_map_layers, null );

        ImageView closeDialog = frameLayout.findViewById(R.id.closeDialog);
        FrameLayout defaultType  = frameLayout.findViewById(R.id.typeDefault);
        FrameLayout typeSatellite  = frameLayout.findViewById(R.id.typeSatellite);
        ImageView typeMap = frameLayout.findViewById(R.id.typeMap);
        ImageView typeList = frameLayout.findViewById(R.id.typeList);

        // Argument order makes the clicked tile the selected one; the lambdas capture the local
        // views, so the handlers act on this dialog's tiles.
        defaultType.setOnClickListener(view -> onDefaultLayerClicked(typeSatellite, defaultType, layerController, view));

        typeSatellite.setOnClickListener(view -> onSatelliteLayerClicked(defaultType, typeSatellite, layerController, view));

        AlertDialog alertDialog = alertDialogBuilder.setView(frameLayout).build();
        layerController.setDialog(alertDialog);

        closeDialog.setOnClickListener(view -> dismissLayersDialog(alertDialog, view));

        // Every mode other than 3 shows the map tile as selected.
        if (mapStateHolder.getMode() == 3) {
            typeList.setSelected(true);
        } else {
            typeMap.setSelected(true);
        }
        // Any layer other than MAP_TYPE_NORMAL, not only hybrid, marks the satellite tile.
        if (layerController.getCurrentLayer() == GoogleMap.MAP_TYPE_NORMAL) {
            defaultType.setSelected(true);
        } else {
            typeSatellite.setSelected(true);
        }


        typeList.setOnClickListener(view -> onListLayerClicked(mapStateHolder, alertDialog, layerController, view));

        typeMap.setOnClickListener(view -> onMapLayerClicked(mapStateHolder, alertDialog, layerController, view));

        // The window is placed at the top-right corner, 20 pixels in from each edge; with RIGHT
        // gravity x counts from the right edge. These attributes are set before show is called.
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.x = 20;
        wmlp.y = 20;


    // Without the dim, the map behind stays fully visible while the dialog floats over it.
    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    alertDialog.show();
}

        /**
         * Same window setup as showMapLayersDialog but with only a close button and a 10-pixel top
         * offset instead of 20.
         */
        public static void showLegendDialog(Context context, MapLayerController layerController, MapStateHolder mapStateHolder) {
        AlertDialogBuilder alertDialogBuilder = AlertDialogBuilder.create(context, R.style.MapLayersDialog)
                .setPosition(20, 20, Gravity.RIGHT | Gravity.TOP);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        FrameLayout frameLayout = (FrameLayout) inflater.inflate( R.layout.frag_legend_map, null );
        ImageView closeDialog = frameLayout.findViewById(R.id.closeDialog);

        AlertDialog alertDialog = alertDialogBuilder.setView(frameLayout).build();
        layerController.setDialog(alertDialog);
        closeDialog.setOnClickListener(view -> dismissLegendDialog(alertDialog, view));

        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.x = 20;
        wmlp.y = 10;


        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.show();
    }




}
