/*
 * Runs the map mode for adding an AED: it binds a place-picker bottom sheet and a pin image, wires
 * the toolbar's back arrow to the navigator, and animates both views in and out. Callers chain the
 * with* setters, then show() to configure the picker and register the detail-sheet callback, and
 * startMode()/exitMode() to slide the picker up or down. The inherited sheetHidden flag, set only
 * when a slide animation ends, decides whether a map click hides or shows the picker. When the AED
 * detail sheet reaches its anchor point, the picker and pin hide; when it collapses, they come
 * back.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_place_picker_sheet.PlacePickerSheet;

public class AddAedMapPresenter extends BaseMapPresenter implements MapModeListener {

    /**
     * Looked up in bindViews; startMode and showPicker slide it up, while hidePicker and
     * hidePickerAndPin slide it down.
     */
    public PlacePickerSheet placePickerSheet;

    /**
     * Animated only together with the sheet in startMode and hidePickerAndPin; map-click toggles
     * leave it alone.
     */
    public ImageView pinImage;

    /**
     * Lets the first startMode() place the sheet off-screen once; later shows start from wherever
     * hideBottom left it.
     */
    public boolean measured;

    public AddAedMapPresenter(AppContainer config, Context context,
                          MapController mapController, View view) {
        super(config, context, mapController, view);
        // startMode makes this container VISIBLE and hidePickerAndPin sets it GONE.
        this.modeContainer = (CoordinatorLayout) view.findViewById(R.id.mapModeAddAed);
        setupToolbarTitle(this.context.getString(R.string.aed_add_title), view);
        measured = false;

        // bindViews searches rootView, not the view argument used for the container and toolbar.
        bindViews();
    }

    public void bindViews() {
        placePickerSheet = (PlacePickerSheet) rootView.findViewById(R.id.placePickerSheet);
        pinImage = (ImageView) rootView.findViewById(R.id.pinImage);
    }

    public void setupToolbar(String title, View.OnClickListener listener, View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((AppCompatActivity) context).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        // The back arrow goes through onNavigationClick to the navigator's back-press handling.
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setupToolbarTitle(String title, View view) {
        setupToolbar(title, view1 -> onNavigationClick(view1), view);
    }

    private void onNavigationClick(View v) {
        appContainer.getNavigator().handleBackPress();
    }

    /**
     * Each with* method casts the base setter's result, so chaining works only while that setter
     * returns this presenter; run the chain before show(), because configurePicker hands these
     * collaborators to the sheet.
     */
    public AddAedMapPresenter withActivity(Activity activity) {
        return (AddAedMapPresenter) super.setActivity(activity);
    }

    public AddAedMapPresenter withEventHandler(LifecycleProvider lifecycleProvider) {
        return (AddAedMapPresenter) super.setLifecycleProvider(lifecycleProvider);
    }

    public AddAedMapPresenter withMap(GoogleMap map) {
        return (AddAedMapPresenter) super.setMap(map);
    }

    public AddAedMapPresenter withMapState(MapStateHolder mapState) {
        return (AddAedMapPresenter) super.setMapState(mapState);
    }

    @Override
    public void exitMode() {
        // The base exitMode() runs only after the slide-down ends, so the container is already
        // GONE by then.
        hidePickerAndPin(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                AddAedMapPresenter.super.exitMode();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        // The AED reload starts at once, running alongside the 400 ms slide-down rather than after
        // it.
        MapSearchHelper.loadAedsAround(
                mapController.getMyPosition(),
                mapController,
                true
        );
    }

    @Override
    public void setupSheetCallback() {
        // The listener is stored in sheetCallback and passed to the map controller in a single
        // step.
        final AedDetailSheet.SheetStateListener sheetListener =
                (AedDetailSheet.SheetStateListener) (sheetCallback = new AedDetailSheet.SheetStateListener() {
                    @Override
                    public void onCollapsed() {
                        // Clears the marker selection only if onAedMarkerClicked recorded an AED, then
                        // brings the picker back.
                        if (selectedAed != null) {
                            mapController.getMarkersManager().clearSelection();
                        }
                        startMode();
                    }

                    @Override
                    public void onFullDetailShown() {

                    }

                    @Override
                    public void onCollapseStarted() {

                    }

                    @Override
                    public void onInfoClicked() {

                    }

                    @Override
                    public void onAnchorPoint() {
                        // hidePickerAndPin also sets the container GONE; a later collapse calls
                        // startMode, which makes it visible again.
                        hidePickerAndPin(null);
                    }

                    @Override
                    public void onHidden() {

                    }

                    @Override
                    public void onSlide(int newState) {

                    }
                });
        mapController.setSheetCallback(sheetListener);
    }

    @Override
    public void startMode() {
        modeContainer.setVisibility(View.VISIBLE); // Make the mapModeAddAed dialog visible
        if (!measured) {
            measured = true;
            // UNSPECIFIED specs give the sheet's natural height. Shifting it down by that height
            // puts it fully below its resting place: a 300 px tall sheet is moved 300 px down, so
            // the first slideUp starts off-screen.
            placePickerSheet.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            placePickerSheet.setTranslationY(placePickerSheet.getMeasuredHeight());
            pinImage.setAlpha(1f); // Make the map pin image visible
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimatorFactory.slideUp(placePickerSheet),
                AnimatorFactory.enter(pinImage)
        );
        // Every animation here lasts 400 ms, so clicks during that window still see the old
        // sheetHidden value.
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Recenters on the current position unless there is no previous mode or it is the add mode
                if (mapState.getPreviousMode() == null ||
                        mapState.getPreviousMode().isAddAed()) {
                } else {
                    LatLng currentPosition = mapController.getMyPosition();
                    // Zooms to level 18 on the user's position, then reloads the AEDs around that
                    // same point.
                    mapController.zoomTo(18, currentPosition);
                    MapSearchHelper.loadAedsAround(
                            currentPosition,
                            mapController,
                            true
                    );
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetHidden = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    @Override
    public void onAedMarkerClicked(Marker marker, Aed aed) {
        // Only records the AED; the detail-sheet onCollapsed checks it to decide whether to clear
        // the marker selection.
        selectedAed = aed;
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onMapClicked(LatLng latLng) {
        // Toggles only the sheet: a visible picker slides down and a hidden one slides back up,
        // while the pin stays put.
        if (!sheetHidden) {
            hidePicker(null);
        } else {
            showPicker();
        }
    }

    @Override
    public void onZoomChanged(double zoomLevel, double prevZoomLevel) {
    }

    /**
     * Only wires things up and starts no animation; startMode must be called to bring the picker
     * on screen.
     */
    public AddAedMapPresenter show() {
        configurePicker();
        setupSheetCallback();
        return this;
    }

    /**
     * Only onAnimationEnd of the given listener is forwarded, and only after the container has
     * gone GONE; null means no callback.
     */
    public void hidePickerAndPin(Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimatorFactory.hideBottom(placePickerSheet),
                AnimatorFactory.fadeOut(pinImage)
        );
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetHidden = true;
                modeContainer.setVisibility(View.GONE);
                // Clearing the listeners stops this set from calling back again if it is reused.
                animationListener = null;
                animatorSet.removeAllListeners();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void configurePicker() {
        // Hands the picker its map host, config, lifecycle provider and map, then calls init;
        // these come from the with* setters, so they must already be set.
        placePickerSheet.setHost(mapController)
                .setConfig(appContainer)
                .setListener(lifecycleProvider)
                .setGoogleMap(googleMap)
                .init();
    }

    /**
     * Slides up only the sheet and does not touch the container or pin, so it is meant for use
     * while the mode is already visible.
     */
    public void showPicker() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(AnimatorFactory.slideUp(placePickerSheet));
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetHidden = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Unlike hidePickerAndPin, this leaves the container visible and the pin untouched, so
     * showPicker can bring the sheet back.
     */
    public void hidePicker(Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(AnimatorFactory.hideBottom(placePickerSheet));
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetHidden = true;
                animationListener = null;
                animatorSet.removeAllListeners();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
