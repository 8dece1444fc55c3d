/*
 * Switches a map screen between modes numbered 0 to 5, each backed by a mode object that is
 * created on first entry and reused afterwards. show and setMode may first wait for the default
 * mode's exit animation, then applyMode calls the matching enter method, which sets
 * currentModeType and activeMode and, for modes 0, 1, 3 and 4, tells customMap.modeChangeCallback.
 * applyMode then records the mode that was left, starts the new one with or without animation and
 * lets it register its sheet callback. Map clicks, marker clicks and back presses collapse an
 * expanded detail sheet first and otherwise go to activeMode. The fluent setters must run before a
 * mode is first entered, because their values reach a mode only when it is built.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.akexorcist.googledirection.DirectionCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlert;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlertAed;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.route.ModeRoute;

public class CustomMapModeController implements MapStateHolder {

    /**
     * Told by showModeWithCallback once the non-animated switch has been applied.
     */
    public interface ModeCallback {
        void onComplete();
    }


    public CustomMap customMap;
    public AppContainer modeContext;
    public Context context;
    public Activity activity;
    public LifecycleProvider listener;
    public View mapView;
    public GoogleMap googleMap;
    public AedDetailSheet detailSheet;
    /**
     * Number of the mode last entered, -1 until any mode is entered; setMode compares each request
     * against it.
     */
    public int currentModeType;
    public Aed clickedAed;
    /**
     * The mode 0 object, built on the first enterDefaultMode; setMode also calls its animateOut
     * when leaving mode 0 or going from mode 3 to mode 4.
     */
    public DefaultMapMode detailMode;
    public AedMapListView standardMode;
    public AddAedMapPresenter showMode;
    public MapModeListener activeMode;
    /**
     * The mode active before the last change; applyMode updates it only when activeMode actually
     * changes.
     */
    public MapModeListener previousMode;
    public ModeAlert alertMode;
    public ModeRoute routeMode;
    public ModeAlertAed alertAedMode;
    public Bundle savedState;
    /**
     * Layer value from setLayer, 1 by default; handed to the default and standard modes each time
     * they are entered.
     */
    public int zoomLevel;
    /** The extras of the alert the alert modes handle (setExtras). */
    public Bundle extras;
    /** Told when a directions request of the route or alert mode fails (setDirectionCallback). */
    public DirectionCallback directionCallback;

    public CustomMapModeController(AppContainer modeContext, Context context, CustomMap customMap, View mapView) {
        this.modeContext = modeContext;
        this.context = context;
        this.mapView = mapView;
        this.customMap = customMap;
        // -1 matches no mode, so the first show(0) is not skipped by the same-mode check in
        // setMode.
        currentModeType = -1;
        detailMode = null;
        showMode = null;
        alertMode = null;
        routeMode = null;
        activeMode = null;
        previousMode = null;
        animationListener = null;
        savedState = null;
        zoomLevel = 1;
    }

    /**
     * Needs a mode to have been entered, because activeMode is null until then.
     */
    public void updateLocation(double latitude, double longitude) {
        activeMode.onLocationChanged(latitude, longitude);
    }

    public CustomMapModeController setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        return this;
    }

    public CustomMapModeController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CustomMapModeController setListener(LifecycleProvider listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Animated switch to mode 0. On a first call currentModeType is -1, so setMode skips the exit
     * animation and runs applyMode(0, true) at once.
     */
    public CustomMapModeController showDefault() {
        show(0);
        return this;
    }

    public CustomMapModeController setDetailSheet(AedDetailSheet detailSheet) {
        this.detailSheet = detailSheet;
        return this;
    }

    public void onPrepare() {
    }

    public void onMapClicked(LatLng latLng) {
        if (detailSheet.isExpanded()) {
            detailSheet.collapse();
        } else {
            activeMode.onMapClicked(latLng);
        }
    }

    private Animation.AnimationListener animationListener = null;

    /**
     * Markers with no tag are ignored. For a tagged marker it selects it, stores its AED on both
     * this controller and the map, zooms to 18 on its position, loads the AED into the sheet,
     * shows and expands it, refreshes the sheet's menu and then tells the active mode. Returns
     * true whether or not the marker had a tag.
     */
    public boolean onMarkerClick(Marker marker) {

        AedDetailSheet sheet = customMap.getAedDetailSheet();
        AedMarkerManager markersManager = customMap.getMarkersManager();
        // The tag must be a Long or null; any other type makes this cast throw ClassCastException.
        Long marketId = (Long) marker.getTag();

        if (marketId != null) {
            markersManager.selectMarker(marketId);
            Log.d("TEST_MARKER_ALERT", "markerId " + marketId);
            clickedAed = markersManager.getMarkerData(marketId).getAed();
            customMap.setClickedAed(clickedAed);
            customMap.zoomTo(18, marker.getPosition());
            sheet.showAed(clickedAed);
            sheet.loadAed(clickedAed);
            Log.d("TEST-MARKER2", "Loading AED id: " + clickedAed.getId());
            sheet.setVisibility(View.VISIBLE);
            sheet.expandSheet();
            sheet.getCustomBottomMenuAed().refreshClickedAed();
            activeMode.onAedMarkerClicked(marker, clickedAed);
        }

        return  true;
    }

    @Override
    public void setClickedAed(Aed clickedAed) {
        this.clickedAed = clickedAed;
    }

    @Override
    public Aed getClickedAed() {
        return clickedAed;
    }

    @Override
    public int getMode() {
        return currentModeType;
    }

    @Override
    public void onBackPressed() {
        if (detailSheet.isExpanded()) {
            detailSheet.collapse();
        } else {
            activeMode.onBackPressed();
        }
    }

    @Override
    public AedDetailSheet getDetailSheet() {
        return detailSheet;
    }

    @Override
    public void show(int mode) {
        setMode(mode, true);
    }

    @Override
    public void setMode(int mode, boolean animate) {
        if (mode == currentModeType && mode != 2)
            return;

        if (animate) {
            if (currentModeType != 0 && (currentModeType != 3 || mode != 4))
                setModeAnimated(mode);
            else {
                // Let the default mode finish its exit animation before switching
                detailMode.animateOut(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationListener = null;
                        setModeAnimated(mode);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        } else
            applyMode(mode, false);

    }

    @Override
    public void setLayer(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public Bundle getSavedState() {
        return savedState;
    }

    @Override
    public void restoreState(Bundle state) {
        new Bundle();
        this.savedState = state;
    }

    @Override
    public void resetMode() {
        // The shown mode leaves the way it does on back (an alert mode does not).
        if (activeMode != null)
            activeMode.exitMode();
    }

    @Override
    public MapModeListener getActiveChild() {
        return activeMode;
    }

    @Override
    public MapModeListener getPreviousMode() {
        return previousMode;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /** Kept for the route and alert modes, also those created later. */
    public void setDirectionCallback(DirectionCallback callback) {
        this.directionCallback = callback;
        if (routeMode != null)
            routeMode.fallbackDirectionCallback = callback;
        if (alertMode != null)
            alertMode.externalDirectionCallback = callback;
    }

    /**
     * Because the switch is not animated, the callback runs after applyMode has returned; if the
     * request matched the current mode (other than 2), nothing changes but the callback still
     * runs.
     */
    public void showModeWithCallback(int mode, final ModeCallback callback) {
        setMode(mode, false);
        callback.onComplete();
    }

    public void setModeAnimated(int mode) {
        applyMode(mode, true);
    }

    /**
     * A number outside 0 to 5 enters nothing, so the current activeMode is started again.
     */
    public void applyMode(int mode, boolean animate) {
        // Captured before switching so that previousMode changes only on a real change; entering
        // mode 2 again leaves previousMode as it was.
        MapModeListener leaving = activeMode;
        switch (mode) {
            case 2:
                enterAlertMode();
                break;

            case 3:
                enterStandardMode();
                // Also sets the default mode's layer, once the default mode has been created.
                if (detailMode != null)
                    detailMode.setLayer(zoomLevel);
                break;

            case 1:
                enterShowMode();
                break;
                // Вход в маршрутный режим
            case 4:
                enterRouteMode();

                break;

            case 0:
                enterDefaultMode();
                detailMode.setLayer(zoomLevel);
                break;
            case 5:
                enterAlertAedMode();
                break;
        }

        if (activeMode != leaving)
            previousMode = leaving;

        if (animate)
            activeMode.startModeAnimated();
        else
            activeMode.startMode();

        // The map has one sheet listener: the mode shown registers its own, after being shown.
        activeMode.setupSheetCallback();
    }

    @Override
    public DefaultMapMode getDefaultMode() {
        return detailMode;
    }

    @Override
    public ModeAlert getAlertMode() {
        return alertMode;
    }

    @Override
    public ModeAlertAed getAlertAedMode() {
        return alertAedMode;
    }

    /**
     * The map state, detail sheet, activity and map are read only when the mode is first built, so
     * setting them again later does not reach an existing mode.
     */
    public final void enterDefaultMode() {
        if (detailMode == null) {
            detailMode = new DefaultMapMode(modeContext, context, customMap, mapView)
                    .withMapState(this)
                    .withDetailSheet(detailSheet)
                    .withActivity(activity)
                    .withMap(googleMap)
                    .setUp();
        }

        detailMode.setLayer(zoomLevel);
        currentModeType = 0;
        activeMode = detailMode;
        CustomMap.ModeChangeListener callback = customMap.modeChangeCallback;
        if (callback != null)
            callback.onModeChanged(0);
    }

    /**
     * Built with the activity and this controller as state holder, then given the lifecycle
     * provider; unlike the default mode, it receives neither detail sheet nor map.
     */
    public final void enterStandardMode() {
        if (standardMode == null) {
            standardMode = new AedMapListView(modeContext, context, customMap, mapView)
                    .attachToActivity(activity)
                    .withMapStateHolder(this)
                    .asModeList();
            standardMode.setLifecycleProvider(listener);
        }


        standardMode.setLayer(zoomLevel);
        currentModeType = 3;
        activeMode = standardMode;
        CustomMap.ModeChangeListener callback = customMap.modeChangeCallback;
        if (callback != null)
            callback.onModeChanged(3);
    }

    public final void enterShowMode() {
        if (showMode == null) {
            showMode = new AddAedMapPresenter(modeContext, context, customMap, mapView)
                    .withMapState(this)
                    .withActivity(activity)
                    .withEventHandler(listener)
                    .withMap(googleMap)
                    .show();
        }

        currentModeType = 1;
        activeMode = showMode;

        CustomMap.ModeChangeListener callback = customMap.modeChangeCallback;
        if (callback != null)
            callback.onModeChanged(1);
    }

    /**
     * Unlike modes 0, 1, 3 and 4, entering this mode does not call modeChangeCallback and sets no
     * layer.
     */
    public final void enterAlertMode() {
        if (alertMode == null) {
            alertMode = new ModeAlert(modeContext, context, customMap, mapView)
                    .withConfig(this)
                    .withDelegate(listener)
                    .withActivity(activity)
                    .withMap(googleMap)
                    .initEmergencyRequester();
            alertMode.externalDirectionCallback = directionCallback;
        }

        currentModeType = 2;
        activeMode = alertMode;
    }

    /**
     * Like mode 2, entering this mode does not call modeChangeCallback.
     */
    public final void enterAlertAedMode() {
        if (alertAedMode == null) {
            alertAedMode = new ModeAlertAed(modeContext, context, customMap, mapView)
                    .withHost(this)
                    .withActivity(activity)
                    .withMap(googleMap);
            // The screen showing the mode's messages; initialize hands it on.
            alertAedMode.setLifecycleProvider(listener);
            alertAedMode.initialize();
        }

        currentModeType = 5;
        activeMode = alertAedMode;
    }

    /**
     * The direction callback is copied only when the mode is built; setDirectionCallback updates
     * it afterwards.
     */
    public final void enterRouteMode() {
        if (routeMode == null) {
            routeMode = new ModeRoute(modeContext, context, customMap, mapView)
                    .withStateHolder(this)
                    .withDelegate(listener)
                    .withActivity(activity)
                    .withMap(googleMap)
                    .setupSheet();
            routeMode.fallbackDirectionCallback = directionCallback;
        }

        currentModeType = 4;
        activeMode = routeMode;

        CustomMap.ModeChangeListener callback = customMap.modeChangeCallback;
        if (callback != null) {
            callback.onModeChanged(4);
        }
    }

}
