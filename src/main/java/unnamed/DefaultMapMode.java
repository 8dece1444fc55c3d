package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.BottomSheetMenu;

/**
 * Mode 0, the map around the user: the layers and legend buttons and the menu sheet with the
 * bottom navigation over the map, and the AED detail sheet of a tapped marker. A tap on the map
 * closes the detail sheet; back closes the open menu first.
 */
public class DefaultMapMode extends BaseMapPresenter implements MapLayerController {

    public BottomSheetMenu bottomSheetMenu;
    public AedDetailSheet detailSheet;
    public AlertDialog dialog;

    public DefaultMapMode(AppContainer appContainer, Context context, MapController mapController, View view) {
        super(appContainer, context, mapController, view);
        rootLayout = view.findViewById(R.id.mapModeDefault);
        bottomSheetMenu = rootLayout.findViewById(R.id.bottomSheetMenu);
        rootLayout.findViewById(R.id.mapLayersBtnModeDefault).setOnClickListener(v ->
                MapSearchHelper.showMapLayersDialog(context, this, mapStateHolder));
        rootLayout.findViewById(R.id.mapLegendBtnModeDefault).setOnClickListener(v ->
                MapSearchHelper.showLegendDialog(context, this, mapStateHolder));
    }

    public DefaultMapMode withMapState(MapStateHolder mapStateHolder) {
        return (DefaultMapMode) super.setMapState(mapStateHolder);
    }

    public DefaultMapMode withDetailSheet(AedDetailSheet detailSheet) {
        this.detailSheet = detailSheet;
        return this;
    }

    public DefaultMapMode withActivity(Activity activity) {
        return (DefaultMapMode) super.setActivity(activity);
    }

    public DefaultMapMode withMap(GoogleMap googleMap) {
        return (DefaultMapMode) super.setMap(googleMap);
    }

    /** Sets the menu sheet up (it reads the map and the container); call once, after the with... calls. */
    public DefaultMapMode setUp() {
        bottomSheetMenu.setMapController(mapController)
                .setSession(appContainer)
                .init();
        return this;
    }

    @Override
    public void startMode() {
        rootLayout.setVisibility(View.VISIBLE);
        bottomSheetMenu.setTranslationY(0f);
    }

    /** The menu slides back up from where animateOut left it. */
    @Override
    public void startModeAnimated() {
        rootLayout.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(AnimatorFactory.slideUp(bottomSheetMenu));
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animating = true;
        animatorSet.start();
    }

    /** The menu slides down, then the mode's container goes; the listener runs last. */
    @Override
    public void animateOut(Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(AnimatorFactory.hideBottom(bottomSheetMenu));
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                rootLayout.setVisibility(View.GONE);
                animationListener = null;
                animatorSet.removeAllListeners();
                if (listener != null) listener.onAnimationEnd(animation);
            }
        });
        animating = true;
        animationListener = listener;
        animatorSet.start();
    }

    /** Already the mode the others go back to. */
    @Override
    public void exitMode() {
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetMenu.isExpanded()) {
            bottomSheetMenu.hideSheet();
        }
    }

    /** The menu is open or the detail sheet is. */
    @Override
    public boolean isActive() {
        return bottomSheetMenu.isExpanded() || (detailSheet != null && detailSheet.isExpanded());
    }

    @Override
    public void onMapClicked(LatLng latLng) {
        if (detailSheet != null && detailSheet.isSheetVisible()) {
            detailSheet.hideBottomSheet();
            mapController.getMarkersManager().clearSelection();
        }
        selectedAed = null;
    }

    @Override
    public void onAedMarkerClicked(Marker marker, Aed aed) {
        selectedAed = aed;
    }

    /** Keeps the layer for the next time and shows it on the map if it differs. */
    @Override
    public void setLayer(int layer) {
        if (mapStateHolder != null)
            mapStateHolder.setLayer(layer);
        if (mapController.getCurrentLayer() != layer)
            mapController.setMapLayer(layer);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public int getCurrentLayer() {
        return mapController.getCurrentLayer();
    }

    @Override
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
