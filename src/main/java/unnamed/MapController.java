package unnamed;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;

import java.util.List;

/**
 * The AED map as the modes, the sheets and the menu see it (CustomMap implements it). Most members
 * need the map to be ready.
 */
public interface MapController {

    List<Aed> getAedList();

    void setAedList(List<Aed> aedList);

    AedMarkerManager getMarkersManager();

    MapStateHolder getModeManager();

    LatLng getMyPosition();

    void setMyPosition(LatLng position);

    /** Loads the AEDs around a point (findNearbyAeds). */
    MapPresenter getPresenter();

    /** Animates the camera to the position at that zoom level. */
    void zoomTo(int zoomLevel, @Nullable LatLng position);

    /** Fits the camera to the AEDs and the given position. */
    void setAroundMeBounds(boolean enableAnim, List<Aed> aeds, @Nullable LatLng myPos);

    @Nullable
    Aed getClickedAed();

    void setClickedAed(@Nullable Aed clickedAed);

    /** The place picked in the place search, null around the user's own position. */
    LatLng getmSearchLocation();

    void setmSearchLocation(@Nullable LatLng searchLocation);

    /** The listener of the active mode for the AED detail sheet; null for none. */
    void setSheetCallback(@Nullable AedDetailSheet.SheetStateListener listener);

    /** Switches the map mode (0 default, 1 add, 2 alert, 3 list, 4 route, 5 alert AED). */
    void showMode(int mode, boolean animate);

    /** A GoogleMap MAP_TYPE_* constant. */
    void setMapLayer(int layer);

    int getCurrentLayer();

    /** Asks one new position fix and keeps it as the user's position. */
    void refreshMyPosition();

    /** Turns the camera, on the user's position at zoom 18, to the given heading in degrees. */
    void animateToBearing(float bearing);

    /** Redraws the markers of these AEDs (the around-me state), leaving the mode's own marker and route. */
    void refresh(@Nullable List<Aed> aeds);

    /** Adds the marker to the map, in place of the one this showed before; nothing for null. */
    void showMarker(@Nullable MarkerOptions options);

    /** Draws the line on the map, in place of the one this drew before; nothing for null. */
    void showPath(@Nullable PolylineOptions options);

    /** Turns the my-location layer on (asks the permission when it is missing). */
    void enableMyLocation();
}
