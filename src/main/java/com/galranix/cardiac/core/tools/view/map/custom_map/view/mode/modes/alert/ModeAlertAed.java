/*
 * Guides a responder who has accepted an alert along a walking route to a defibrillator waypoint
 * on the map, while a video call with the caller can run beside it. startMode reads the waypoint
 * from the screen's extras and asks for directions from the current position; the directions
 * callbacks draw the route and fill the next-step card, and showCards slides in the address,
 * directions and button cards and loads the device details. The status button shrinks to a spinner
 * while it fetches a location fix, then passes that fix and aedStatus to the engagement presenter;
 * setAction and resetActionButton bring it back, and at status 5 it gives way to the aedButton
 * layout. The fields waypointBundle, aedStatus, routeLine, mapCallbackPending, cardsSetup and the
 * session objects are shared by these steps. initialize must run before startMode, and each ending
 * path hides the cards before it leaves the mode.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_end.view.InterventionEnd;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AlertDialogBuilder;
import unnamed.AnimatorFactory;
import unnamed.AppContainer;
import unnamed.BaseMapPresenter;
import unnamed.CallHandler;
import unnamed.CardHelper;
import unnamed.EngagementPresenter;
import unnamed.EngagementView;
import unnamed.AfprLogger;
import unnamed.FragmentUtils;
import unnamed.ManeuverIcons;
import unnamed.MapController;
import unnamed.MapModeListener;
import unnamed.MapSearchHelper;
import unnamed.MarkerHelper;
import unnamed.MarkerIcons;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap.ModeChangeListener;
import unnamed.ModeHost;
import unnamed.PermissionRequester;
import unnamed.PositionSample;
import io.reactivex.Observable;
import androidx.core.content.ContextCompat;
import unnamed.RxTools;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.ApiKeys;
import io.reactivex.ObservableSource;

/**
 * Registers itself as the DirectionCallback in requestDirections, so route results come back to
 * onDirectionSuccess and onDirectionFailure on this same object.
 */
public class ModeAlertAed extends BaseMapPresenter implements DirectionCallback, MapModeListener, EngagementView {
    @BindView(R.id.requestEmergencyContact)
    FloatingActionButton mRequestEmergencyContact;
    @BindView(R.id.zoomIn)
    com.google.android.material.floatingactionbutton.FloatingActionButton mZoomIn;
    @BindView(R.id.zoomOut)
    com.google.android.material.floatingactionbutton.FloatingActionButton mZoomOut;
    @BindView(R.id.grayBackgroundMenu)
    LinearLayout mGrayBackgroundMenu;
    @BindView(R.id.directionsCard)
    FormCard mDirectionsCard;
    @BindView(R.id.alertMenuButton)
    FloatingActionsMenu mAlertMenuButton;

    @BindView(R.id.addressCard)
    FormCard mAddressCard;
    @BindView(R.id.fabsLayout)
    CoordinatorLayout mFabsLayout;
    @BindView(R.id.floatingActionLayoutNoAed)
    FloatingActionLayout mFloatingActionLayoutNoAed;
    @BindView(R.id.floatingActionLayoutYesAed)
    FloatingActionLayout mFloatingActionLayoutYesAed;


    @BindView(R.id.aedButton)
    LinearLayout mAedButton;

    @BindView(R.id.floatingActionLayout)
    FloatingActionLayout mFloatingActionLayout;
    @BindView(R.id.floatingActionText)
    TextView mFloatingActionText;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.localVideo)
    RelativeLayout mLocalVideo;
    @BindView(R.id.localVideoCard)
    CardView mLocalVideoCard;
    @BindView(R.id.hangouthBtn)
    FrameLayout mHangouthBtn;


    /**
     * In this class only bindAddressViews assigns this. showCards writes the waypoint address into
     * it, so it has to be bound before showCards runs.
     */
    public TextView addressText;


    /**
     * Read in startMode from bundleProvider; its waypointLat and waypointLon give the route
     * destination.
     */
    public Bundle alertBundle = null;
    /**
     * Optional receiver for direction failures. onDirectionFailure passes the error on only when
     * this field is non-null.
     */
    public DirectionCallback directionCallback = null;


    /**
     * Holds the single route drawn on the map. onDirectionSuccess removes the previous line before
     * it draws a new one, and hideCards removes it when a listener is passed.
     */
    public Polyline routeLine = null;
    /**
     * Pair of current position and destination. Both requestDirections and fitCameraToRoute
     * rebuild it, and it only feeds the camera bounds.
     */
    public LatLng[] routePoints;



    /**
     * Set true whenever the route camera should be fitted again: at construction, on zoom out,
     * after hideCards removes the route, and on the hide and end paths. onAedConfirmed clears it
     * so the camera fit runs only once per arming.
     */
    public boolean mapCallbackPending = true;
    /**
     * Becomes true on the first showCards, which measures the cards and places them off screen. It
     * also decides whether the sheet callback re-shows the cards and whether onDirectionsLoaded
     * waits before writing the step.
     */
    public boolean cardsSetup;
    /**
     * Built in initialize. Every status update, report, engagement action and device lookup goes
     * through it, so initialize must run before startMode.
     */
    public EngagementPresenter aedRepository;
    /**
     * Set by setAction. The value 5 swaps the action button for the aedButton layout in showCards
     * and at the end of resetActionButton; otherwise the action button is shown.
     */
    public int aedStatus;
    /**
     * Kept so hideAlert and the two end methods can dismiss the device-found dialog if it is still
     * showing.
     */
    public AlertDialog infoDialog;
    public AlertDialog incomingCallDialog;

    public Aed selectedAed;
    public PolylineOptions polylineOptions;
    /**
     * Static, so one timer is shared by all instances; stopCountdown cancels it and clears it to
     * null.
     */
    public static CountDownTimer countdownTimer;
    public boolean threadInterrupted;

    /**
     * Index of the checked radio button within the missing-device dialog's group.
     * submitAedMissingReport turns it into a report type.
     */
    public int selectedReportOption;
    /**
     * Last text typed into the other-problem field. It stays null if nothing was ever typed.
     */
    public String otherProblemText;

    /**
     * Waypoint coordinates taken from the alert bundle in startMode. Directions and camera fitting
     * both read it.
     */
    public LatLng destination;
    public MarkerHelper markerHelper;
    public boolean markerAdded;

    public CallHandler callHelper;
    /**
     * Guards against a second incoming-call dialog. It is set once the dialog shows and cleared on
     * decline, hang up or dropped stream.
     */
    public boolean incomingCallShown;

    public Session session;
    public Publisher publisher;
    public Subscriber subscriber;
    public boolean videoStarted;
    public ImageView directionImage;
    public TextView directionText;
    /**
     * Extras re-read by initWaypointBundle with udid added. It carries the waypoint id, address
     * and coordinates, and gains lat, lon and waypointSuccess before it is handed to the
     * presenter.
     */
    public Bundle waypointBundle;

    public TextView aedNameText;
    public boolean alertDismissed = false;




    /**
     * mapController must really be a CustomMap, because the MarkerHelper is built with that cast
     * and any other controller would throw ClassCastException here.
     */
    public ModeAlertAed(AppContainer appContainer, Context context, MapController mapController, View root) {
        super(appContainer, context, mapController, root);
        modeLayout = root.findViewById(R.id.mapModeAlertAed);

        // Binding is scoped to modeLayout rather than root, so the bound views are looked up only
        // inside this mode's layout.
        ButterKnife.bind(this, modeLayout);

        mapCallbackPending = true;
        videoStarted = false;
        markerHelper = new MarkerHelper(context, (CustomMap) mapController);

        cardsSetup = false;

        // Must come after ButterKnife.bind, because it attaches listeners to the bound buttons and
        // menu.
        setupListeners();
    }

    /**
     * Fluent setter that narrows the base class's return type by cast, so calls can be chained as
     * withModeListener(...).withActivity(...).withHost(...).initialize().
     */
    public ModeAlertAed withModeListener(ModeChangeListener listener) {
        return (ModeAlertAed) super.setModeListener(listener);
    }

    public ModeAlertAed withActivity(Activity activity) {
        return (ModeAlertAed) super.setActivity(activity);
    }

    public ModeAlertAed withHost(ModeHost host) {
        return (ModeAlertAed) super.setHost(host);
    }

    /**
     * Creates the presenter with the messenger the base class holds, then registers the sheet
     * callback. Nothing that touches aedRepository works before this call.
     */
    public ModeAlertAed initialize() {
        aedRepository = new EngagementPresenter(appContainer, context, this, messenger);
        setupSheetCallback();
        return this;
    }

    public ModeAlertAed withMap(GoogleMap map) {
        return (ModeAlertAed) super.setMap(map);
    }

    @Override
    public void setupSheetCallback() {
        // Ties the cards to the detail sheet. A collapsed sheet brings the cards back, but only
        // after showCards has placed them, and reaching the anchor point hides them. The other
        // sheet events are ignored.
        AedDetailSheet.SheetStateListener sheetStateCallback = new AedDetailSheet.SheetStateListener() {
            @Override
            public void onCollapsed() {
                if (cardsSetup) {
                    animateCardsIn();
                }
            }
            @Override
            public void onInfoClicked() {}
            @Override
            public void onCollapseStarted() {}
            @Override
            public void onHidden() {}
            @Override
            public void onAnchorPoint() {
                // Passing null means hideCards attaches no end listener, so the route line and the
                // mode layout stay in place while the cards slide away.
                hideCards(null);
            }
            @Override
            public void onFullDetailShown() {}
            @Override
            public void onSlide(int slideOffset) {}
        };
        // Kept in the base class's field as well as registered on the map controller, so both
        // refer to the same listener.
        sheetCallback = sheetStateCallback;
        mapController.setSheetCallback(sheetStateCallback);
    }

    /**
     * Clicking the emergency-contact menu item sends the current waypointBundle as a status
     * through the presenter, then folds the menu, which also hides the grey backdrop through the
     * menu listener.
     */
    private void onRequestEmergency(Object v) throws Exception {
        aedRepository.sendStatus(waypointBundle);
        mAlertMenuButton.collapse();
    }

    @Override
    public void zoomToMyPosition() {
        // Zoom level 18 is closer than the 17 that resetMap uses. The marker comes from
        // markerHelper rather than from the markers manager.
        LatLng myPosition = mapController.getMyPosition();
        mapController.zoomTo(18, myPosition);
        mapController.showMarker(markerHelper.buildMarker());
    }

    @Override
    public void onLocationChanged(double lat, double lng) {
        // Every location update starts a new directions request without moving the camera, so the
        // route and the next-step card follow the responder.
        requestDirections(new LatLng(lat, lng), false);
    }

    /**
     * Asks for a walking route from origin to destination in a language picked from the device
     * locale. When showAfterCall is true, the camera is fitted at once instead of after the result
     * arrives.
     */
    public void requestDirections(LatLng origin, boolean showAfterCall) {
        routePoints = new LatLng[2];
        routePoints[0] = origin;
        routePoints[1] = destination;
        // getDisplayLanguage names the language in the default locale itself, so a Polish device
        // yields "polski" and maps to "pl". A German device yields "Deutsch" and falls back to
        // "en".
        String defaultLang =
                Locale.getDefault().getDisplayLanguage();
        Log.d("TEST-DIR", "language: " + defaultLang);
        String languageCode = "";
        switch (defaultLang) {
            case "polski" :
                languageCode = "pl";
                break;
            case "français" :
                languageCode = "fr";
                break;
            default : {
                languageCode = "en";
            }
        }

        // The result arrives asynchronously in onDirectionSuccess or onDirectionFailure on this
        // object.
        GoogleDirection.withServerKey(ApiKeys.getDirectionsKey())
                .from(origin).to(destination)
                .language(languageCode)
                .transportMode("walking")
                .execute((DirectionCallback) this);
        mapController.refreshMyPosition();
        if (showAfterCall) {
            // fitCameraToRoute rebuilds its bounds from the current position and destination, so
            // it does not wait for the route.
            fitCameraToRoute(true);
        }
    }




    /**
     * Brings the action button back from the spinner state by re-enabling clicks, restoring the
     * colours and growing it from 50 dp to full width. Once grown, it shows either the button or
     * the aedButton layout depending on aedStatus.
     */
    @Override
    public void resetActionButton() {
        mFloatingActionLayout.setClickable(true);
        mFloatingActionLayout.setFabColor(ContextCompat.getColor(context,
                R.color.orange_menu_first_responder));
        mFloatingActionText.setTextColor(ContextCompat.getColor(context,
                R.color.mdtp_white));

        // Turns the width resource from pixels into dp, because updateFabWidth multiplies by
        // density again. For example, 300 px at density 2.0 gives 150 dp, which updateFabWidth
        // turns back into 300 px.
        int destWidth = (int) ((context.getResources().getDimension(R.dimen.alert_button_width)) / context.getResources().getDisplayMetrics().density);

        ValueAnimator animator = ValueAnimator.ofInt(50, destWidth);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> updateFabWidthAndText(destWidth, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Status 5 hides the action button and shows the aedButton layout instead, the
                // same split that showCards applies.
                if(aedStatus == 5){
                    mFloatingActionLayout.setVisibility(View.GONE);
                    mAedButton.setVisibility(View.VISIBLE);
                }
                else {
                    mFloatingActionLayout.setVisibility(View.VISIBLE);
                    mAedButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * Disables and greys the button, swaps its text for the progress bar, and shrinks it to 50 dp.
     * It then fetches one location fix and hands it to onLocationFound, which drives the
     * engagement action for the current aedStatus.
     */
    @Override
    public void onActionButtonClicked(View v) {
        mFloatingActionLayout.setClickable(false);
        mFloatingActionLayout.setFabColor(ContextCompat.getColor(context,
                R.color.grey));
        mFloatingActionText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFloatingActionText.setTextColor(ContextCompat.getColor(context,
                R.color.colorPrimary));

        int startWidth = (int) (context.getResources().
                getDimension(R.dimen.alert_button_width) / context.getResources().getDisplayMetrics().density);

        // Goes from the full width in dp down to 50 dp. updateFabWidth scales each frame to
        // pixels, and the text stays hidden until resetActionButton grows the button again.
        ValueAnimator animator = ValueAnimator.ofInt(startWidth, 50);
        animator.setDuration(400);
        animator.addUpdateListener(this::updateFabWidth);
        animator.start();
        // Each location attempt is limited to 2 seconds. A timeout resubscribes and tries again,
        // while any other error is logged and the button is reset.
        appContainer.getLocatorProvider()
                .getLocationUpdatesSingle(context)
                .compose(RxTools.ioMainSchedulers())
                .timeout(2L, TimeUnit.SECONDS)
                .retryWhen(errors -> errors
                        .flatMap(error -> justIfTimeout(error)))
                .subscribe(
                        position -> onLocationFound(v, position),
                        error -> {
                            logLocatorError(error);
                            resetActionButton();
                        }
                );
    }

    /**
     * Writes the fix into waypointBundle under lon and lat, then lets the presenter act on the
     * clicked view with the current aedStatus.
     */
    private void onLocationFound(View v, PositionSample position) throws Exception {
        waypointBundle.putDouble("lon", position.position.longitude);
        waypointBundle.putDouble("lat", position.position.latitude);
        aedRepository.handleEngagementAction(v, waypointBundle, aedStatus);
    }

    /**
     * Static and declared to throw so it can be used directly inside an RxJava error consumer.
     */
    public static void logLocatorError(Throwable err) throws Exception {
        Log.d("TEST-LOAD", "LocatorService error occurred: " + err.toString());
    }

    // A timeout triggers another location attempt; any other error ends the stream.
    public static ObservableSource justIfTimeout(Throwable error) throws Exception {
        if (error instanceof TimeoutException) {
            return Observable.just(new Object());
        }
        return Observable.error(error);
    }

    /**
     * The animated value is scaled from dp to pixels by the display density. For example, 200 at
     * a density of 2.0 gives 400 px.
     */
    private void updateFabWidth(@NonNull ValueAnimator animation) {
        Integer width = (Integer) animation.getAnimatedValue();
        CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionLayout.getLayoutParams();
        fabLayoutParams.width = Math.round(width.intValue() * context.getResources().getDisplayMetrics().density);
        mFloatingActionLayout.setLayoutParams(fabLayoutParams);
    }

    /**
     * Same pixel scaling as updateFabWidth, but once the animated value reaches finalWidth it
     * brings the text back and hides the spinner. ValueAnimator's last frame gives the end value
     * exactly, so this runs on the final frame.
     */
    private void updateFabWidthAndText(final int finalWidth, @NonNull ValueAnimator animation) {
        Integer width = (Integer) animation.getAnimatedValue();
        CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionLayout.getLayoutParams();
        fabLayoutParams.width = Math.round(width.intValue() * context.getResources().getDisplayMetrics().density);
        mFloatingActionLayout.setLayoutParams(fabLayoutParams);
        if (width.intValue() == finalWidth) {
            mFloatingActionText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }


    //Flow
    public void animateCardsIn() {
        initWaypointBundle();
        modeLayout.setVisibility(View.VISIBLE);

        AnimatorSet moveSet = new AnimatorSet();
        ObjectAnimator cardsAnim = AnimatorFactory.showBottom(mDirectionsCard);
        ObjectAnimator cardsAnim2 = AnimatorFactory.showTop(mAddressCard);
        ObjectAnimator cardsAnim3 = AnimatorFactory.showRight(mFabsLayout);
        ObjectAnimator cardsAnim4 = AnimatorFactory.showBottom(mAlertMenuButton);
        // All four animators are tied to cardsAnim with with(), so they start together and share
        // the 400 ms duration set on the set.
        moveSet.play(cardsAnim).with(cardsAnim2);
        moveSet.play(cardsAnim).with(cardsAnim3);
        moveSet.play(cardsAnim).with(cardsAnim4);
        moveSet.setDuration(400);
        modeLayout.invalidate();
        mDirectionsCard.invalidate();
        mAlertMenuButton.invalidate();
        mAddressCard.invalidate();
        mFabsLayout.invalidate();
        moveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Leaves the flag false once the cards are in, so the next map tap in onMapClicked
                // takes the animateCardsOut branch.
                cardsVisible = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        moveSet.start();

    }

    /**
     * Reverse of animateCardsIn with the same four views and timing. It sets the flag true at the
     * end so the next map tap brings the cards back.
     */
    public void animateCardsOut() {
        AnimatorSet moveSet = new AnimatorSet();
        ObjectAnimator cardsAnim = AnimatorFactory.hideBottom(mDirectionsCard);
        ObjectAnimator cardsAnim4 = AnimatorFactory.hideBottom(mAlertMenuButton);
        ObjectAnimator cardsAnim2 = AnimatorFactory.hideTop(mAddressCard);
        ObjectAnimator cardsAnim3 = AnimatorFactory.hideRight(mFabsLayout);
        moveSet.play(cardsAnim).with(cardsAnim2);
        moveSet.play(cardsAnim).with(cardsAnim3);
        moveSet.play(cardsAnim).with(cardsAnim4);
        moveSet.setDuration(400);
        moveSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cardsVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        moveSet.start();
    }

    /**
     * Slides the cards away like animateCardsOut. Only when endListener is given does it also
     * remove the route, re-arm the camera fit, hide the mode layout and then call that listener.
     */
    public void hideCards(Animator.AnimatorListener endListener) {
        AnimatorSet moveSet = new AnimatorSet();
        ObjectAnimator cardsAnim = AnimatorFactory.hideBottom(mDirectionsCard);
        ObjectAnimator cardsAnim4 = AnimatorFactory.hideBottom(mAlertMenuButton);
        ObjectAnimator cardsAnim2 = AnimatorFactory.hideTop(mAddressCard);
        ObjectAnimator cardsAnim3 = AnimatorFactory.hideRight(mFabsLayout);
        moveSet.play(cardsAnim).with(cardsAnim2);
        moveSet.play(cardsAnim).with(cardsAnim3);
        moveSet.play(cardsAnim).with(cardsAnim4);
        moveSet.setDuration(400);

        // With null, none of the end-of-animation work runs and cardsVisible is left as it was.
        if (endListener != null) {
            moveSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Dropping the listeners on the set stops this end work from running again if
                    // the set were restarted.
                    moveSet.removeAllListeners();
                    cardsVisible = true;
                    if (routeLine != null) {
                        routeLine.remove();
                        // The route is gone, so the next device-found confirmation fits the camera
                        // again.
                        mapCallbackPending = true;
                    }
                    modeLayout.setVisibility(View.GONE);
                    if (endListener != null) {
                        endListener.onAnimationEnd(animator);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        moveSet.start();


    }

    /**
     * Clears the markers managed by the map controller, zooms to the current position at level 17
     * and reloads nearby devices through MapSearchHelper.
     */
    @Override
    public void resetMap() {
        markerAdded = false;
        mapController.getMarkersManager().clearMarkers();
        LatLng myPosition = mapController.getMyPosition();
        mapController.zoomTo(17, myPosition);
        MapSearchHelper.loadAedsAround(myPosition, mapController, true);
    }

    /**
     * Order matters here. The destination has to come from the alert bundle before
     * onLocationChanged asks for directions, and the cards are shown before the video session
     * connects.
     */
    @Override
    public void startMode() {
        messenger.showMessage(context.getString(R.string.samaritain_yes_answer));

        // getDouble returns 0.0 for a missing key, so a bundle without waypointLat and waypointLon
        // puts the destination at 0,0.
        alertBundle = bundleProvider.getExtras();
        double latitude = alertBundle.getDouble("waypointLat");
        double longitude = alertBundle.getDouble("waypointLon");
        destination = new LatLng(latitude, longitude);
        LatLng position = mapController.getMyPosition();
        onLocationChanged(position.latitude, position.longitude);

        showCards();
        connectSession();
        // Demo mode: simulate the responder's taps, then close the screen
        if (appContainer.getAppState().alert.isTestMode()) {
            Log.d("TEST_APP", "Before post Delay");
            // Each Handler delay counts from this call, so the taps land at 5, 10 and 15 seconds
            // and the activity finishes at 20 seconds. new Handler() uses the calling thread's
            // looper, so startMode has to run on the main thread.
            new Handler().postDelayed(() -> performFirstClick(), 5000L);
            new Handler().postDelayed(() -> performSecondClick(), 10000L);
            new Handler().postDelayed(() -> performThirdClick(), 15000L);
            new Handler().postDelayed(() -> finishActivityOnTimeout(), 20000L);
        }
    }

    /**
     * Each of these goes through the action button's normal click listener, exactly as a real tap
     * would.
     */
    private void performFirstClick() {
        Log.d("TEST_APP", "FIRST CLICK");
        mFloatingActionLayout.performClick();
    }

    private void performSecondClick() {
        Log.d("TEST_APP", "SECOND CLICK");
        mFloatingActionLayout.performClick();
    }

    private void performThirdClick() {
        Log.d("TEST_APP", "THIRD CLICK");
        mFloatingActionLayout.performClick();
    }

    /**
     * activity comes from withActivity, so that setter must have been called when test mode is on.
     */
    private void finishActivityOnTimeout() {
        Log.d("TEST_APP", "THIRD CLICK");
        activity.finish();
    }


    /**
     * Keeps the views of the inflated directions card. onDirectionsLoaded and showDirectionStep
     * write into them, so they are null until the card has been inflated.
     */
    @Override
    public void onDirectionsLayoutInflated(RelativeLayout view) {
        directionImage = view.findViewById(R.id.directionImage);
        directionText = view.findViewById(R.id.directionText);
    }

    /**
     * Text is rendered from HTML and the icon is looked up by maneuver key. Callers pass the HTML
     * instruction first and the maneuver second.
     */
    private void showDirectionStep(String dur, String manKey) {
        directionText.setText(Html.fromHtml(dur));
        directionImage.setImageResource(ManeuverIcons.getIconRes(manKey));
    }


    /**
     * Zoom in centres on the responder, while zoom out re-requests directions and fits the whole
     * route. The menu listener shows the grey backdrop only while the menu is expanded.
     */
    public void setupListeners() {
        mZoomIn.setOnClickListener(this::zoomIn);
        mZoomOut.setOnClickListener(this::zoomOut);


        // The backdrop is made clickable only while visible, so it blocks taps on the map behind
        // the open menu and lets them through once collapsed.
        mAlertMenuButton.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuCollapsed() {
                mGrayBackgroundMenu.setVisibility(View.INVISIBLE);
                mGrayBackgroundMenu.setClickable(false);
            }

            @Override
            public void onMenuExpanded() {
                mGrayBackgroundMenu.setVisibility(View.VISIBLE);
                mGrayBackgroundMenu.setClickable(true);
            }
        });
        // The RxView click stream calls onRequestEmergency, which is declared to throw; RxJava's
        // consumer type allows that.
        RxView.clicks(mRequestEmergencyContact)
                .subscribe(v -> onRequestEmergency(v));

        // No opens the missing-device report dialog, and yes reports success and moves the
        // engagement to its second step.
        mFloatingActionLayoutNoAed.setOnClickListener(v -> onNoAedClicked(v));
        mFloatingActionLayoutYesAed.setOnClickListener(v -> onYesAedClicked(v));

    }

    /**
     * Re-arms the camera fit and passes true, so requestDirections also fits the camera to the
     * route.
     */
    private void zoomOut(View view) {
        mapCallbackPending = true;
        requestDirections(mapController.getMyPosition(), true);
    }

    private void zoomIn(View view) {
        zoomToMyPosition();
    }

    /**
     * Defers the fit until the map reports it has loaded, so newLatLngBounds is not applied to a
     * map that has no size yet.
     */
    public void fitCameraWhenMapLoaded(boolean showAfterCall) {
        googleMap.setOnMapLoadedCallback(() -> fitCameraToRoute(showAfterCall));
    }

    /**
     * Frames the current position and the destination, animated with the loading indicator turned
     * off afterwards, or moved instantly.
     */
    private void fitCameraToRoute(boolean showAfterCall) {
        routePoints = new LatLng[2];
        routePoints[0] = (mapController.getMyPosition());
        routePoints[1] = (destination);

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng latLng : routePoints) {
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();
        DisplayMetrics screenMetrics = context.getResources().getDisplayMetrics();
        // Padding is 12% of the screen width times 2.5, applied to each side. On a 1080 px wide
        // screen, 129 becomes 322 px per side, leaving about 436 px across for the two points.
        int padding = (int) (screenMetrics.widthPixels * 0.12);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels,
                (int) (padding * 2.5)
        );


        // Both ends of the animation turn the loading indicator off, which needs activity to be a
        // MainActivity or the cast throws.
        if (showAfterCall) {
            googleMap.animateCamera(cu, 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    ((MainActivity) activity).setLoadingIndicator(false);
                }

                @Override
                public void onFinish() {
                    ((MainActivity) activity).setLoadingIndicator(false);
                }
            });
        } else {
            googleMap.moveCamera(cu);
        }
    }


    /**
     * Reads only the first step of the first leg of the first route. The variable dur holds the
     * maneuver key and manKey holds the HTML instruction.
     */
    public void onDirectionsLoaded(Direction direction, String rawBody) {
        Log.d("TEST-DIR", "Raw Directions : " + rawBody);
        Leg leg = direction.getRouteList().get(0).getLegList().get(0);
        String dur = leg.getStepList().get(0).getManeuver();
        String manKey = leg.getStepList().get(0).getHtmlInstruction();

        // Before the first showCards the direction views may not exist yet, so the text is written
        // one second later. Afterwards it is written straight away.
        if (!cardsSetup) {
            new Handler().postDelayed(() -> {
                showDirectionStep(manKey, dur);
            }, 1000);
        } else {
            directionText.setText(Html.fromHtml(manKey));
            directionImage.setImageResource(ManeuverIcons.getIconRes(dur));
        }
    }
    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        Log.d("TEST", "Direction success called, showing dirs");
        // Pattern Gap(20) then Dash(20) makes the route dashed. The route is drawn 5 px wide in
        // the primary dark colour.
        PatternItem dot = new Dot();
        PatternItem dash = new Dash(20);

        List<PatternItem> pattern = Arrays.asList(new Gap(20), dash);
        if (direction.isOK()) {
            Route route = direction.getRouteList().get(0);
            Leg leg = route.getLegList().get(0);
            ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();

            // Removing the old line first keeps only one route on the map across repeated location
            // updates.
            if (routeLine != null) {
                routeLine.remove();
            }

            polylineOptions = DirectionConverter.createPolyline(context, directionPositionList, 5, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            polylineOptions = polylineOptions.pattern(pattern);
            routeLine = googleMap.addPolyline(polylineOptions);

            onDirectionsLoaded(direction, rawBody);
        } else {
            AfprLogger.logEvent("TEST", "directions are not ok ... " + rawBody);
        }

    }

    /**
     * Prints the error and forwards it to directionCallback when set. The route and card are left
     * as they were.
     */
    @Override
    public void onDirectionFailure(Throwable t) {
        try {
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (directionCallback != null) {
            directionCallback.onDirectionFailure(t);
        }
    }

    /**
     * Only opens the dialog. The report is sent from its OK button in submitAedMissingReport.
     */
    private void onNoAedClicked(View view) {
        showAedMissingDialog(view);
    }

    /**
     * Closes the device-found dialog and, if the camera fit is armed, disarms it and fits the
     * camera to the route once the map has loaded.
     */
    private void onAedConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        if (mapCallbackPending) {
            mapCallbackPending = false;
            fitCameraWhenMapLoaded(true);
        }
    }

    /**
     * Marks the waypoint as found with waypointSuccess "1", sends that status and moves the
     * engagement to its second step. The no path uses "-1" and the first step.
     */
    private void onYesAedClicked(View view) {
        waypointBundle.putString("waypointSuccess", "1");
        aedRepository.updateStatus(waypointBundle);
        aedRepository.engageResponderSecond(view);
    }


    //Dialogs
    public final void showAedFoundDialog(Aed aedInfo) {
        // The message is HTML built from the device's name, address, building and floor, followed
        // by a fixed line. OK leads to onAedConfirmed.
        String message = buildAedDescription(aedInfo);

        message += "<br>" +
                context.getString(R.string.samaritain_yes_message_aed);

        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                context, R.style.MyAlertDialogStyle);

        builder.setTitle(R.string.defibrillator);
        Drawable draw = context.getResources().getDrawable(R.drawable.ic_menu_cpr);
        draw.setTint(context.getResources().getColor(R.color.colorPrimary));

        builder.setIcon(draw);
        builder.setMessage(Html.fromHtml(message));

        builder.setPositiveButton(
                context.getString(
                        R.string.ok),
                (dialog, which) -> onAedConfirmed(dialog, which));

        // Not cancelable, so the dialog can only be closed with OK, which makes sure
        // onAedConfirmed runs.
        builder.setCancelable(false);

        // Stored in infoDialog so the ending paths can dismiss it if it is still open.
        infoDialog = builder.create();
        infoDialog.show();
    }

    /**
     * Asks why the device is missing through a radio group in a custom layout. OK sends the report
     * and cancel just closes the dialog.
     */
    public final void showAedMissingDialog(View view) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                context, R.style.MyAlertDialogStyle);

        builder.setTitle(R.string.defibrillator_not_found);
        Drawable draw = context.getResources().getDrawable(R.drawable.png_map_sheet_not_found_aed);
        draw.setTint(context.getResources().getColor(R.color.red));

        builder.setIcon(draw);


        builder.setPositiveButton(
                context.getString(
                        R.string.ok),
                (dialog, which) -> submitAedMissingReport(view, dialog, which)
        );

        builder.setNegativeButton(
                context.getString(
                        R.string.cancel),
                (dialog, which) -> cancelDialog(dialog, which));
        builder.setCancelable(false);

        // The layout is inflated with a null parent because the dialog becomes its parent through
        // setView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.frag_alert_aed_missing, null);
        RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);

        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.show();

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onReportOptionChanged(dialog, layout, radioGroup, group, checkedId));
        // getButton returns the button only after show(), so it has to come last. OK starts
        // disabled until an option is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Static helper so the negative button can use a method reference style lambda.
     */
    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Runs on each radio change. It enables OK, shows the free-text field only for the other
     * option, keeps OK off while that field is empty, records the checked index and watches the
     * text field.
     */
    private void onReportOptionChanged(AlertDialog dialog, LinearLayout linearLayout, RadioGroup radioGroup, RadioGroup group, int checkedId) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        RadioButton radioButtonOther = group.findViewById(R.id.other_report_option);
        EditText editText = linearLayout.findViewById(R.id.other_report_option_text);
        // When the other option is checked with no text typed, OK is disabled again, so a report
        // for it always carries some text.
        if (radioButtonOther.isChecked()) {
            editText.setVisibility(View.VISIBLE);
            if (editText.getText().length() == 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } else {
            editText.setVisibility(View.GONE);
        }

        // The index is the checked button's position among the group's children, so it depends on
        // the order of the options in the layout.
        selectedReportOption = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
        // afterTextChanged keeps the last text in otherProblemText and keeps OK disabled while
        // index 3 is selected and the field is empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedReportOption == 3 && s.length() == 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
                otherProblemText = String.valueOf(s);
            }
        });
    }
    /**
     * Moves the engagement to its first step, marks the waypoint as failed with "-1" and sends
     * that status. It then sends a report with the chosen type, the typed text, waypoint id, udid
     * and device info.
     */
    private void submitAedMissingReport(View view, DialogInterface dialog, int which) {
        aedRepository.engageResponderFirst(view);
        waypointBundle.putString("waypointSuccess", "-1");
        aedRepository.updateStatus(waypointBundle);

        try {
            // Maps the selected option to the report type sent to the server
            int reportType = 1;
            switch (selectedReportOption) {
                case 0: {
                    reportType = 1;
                    break;
                }
                case 1: {
                    reportType = 6;
                    break;
                }
                case 2: {
                    reportType = 7;
                    break;
                }
                // Any index other than 0, 1 or 2 gives 4. For example, the third option (index 2)
                // sends "7", and a fourth option sends "4".
                default: {
                    reportType = 4;
                    break;
                }
            }
            Log.d("TEST_AED_MISSING", "reportType: " + reportType);
            Log.d("TEST_AED_MISSING", "mOtherProblemAedtext: " + otherProblemText);
            Log.d("TEST_AED_MISSING", "EXTRA_ID_WAYPOINT: " + waypointBundle.getString("waypointId"));
            String rt = String.valueOf(reportType);
            String wid = waypointBundle.getString("waypointId");
            String udid = appContainer.getAppState().account.getUdid();
            String extras = FragmentUtils.getDeviceInfo(context);
            // The report type goes as a string, for example "6" for index 1, next to the
            // waypointId read from the bundle.
            aedRepository.sendReport(rt, otherProblemText, wid, udid, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the dialog closes even when building or sending the report
        // throws.
        dialog.cancel();
    }

    /**
     * Keeps the name and address views from the address card. updateAedName and showCards write
     * into them, and the GPS view is not kept.
     */
    @Override
    public void bindAddressViews(TextView aedName, TextView addressText, TextView gpsText) {
        this.aedNameText = aedName;
        this.addressText = addressText;
    }

    @Override
    public void onAedMarkerClicked(Marker marker, Aed aed) {
        //Do nothing for now
    }

    /**
     * Stores the status that chooses between the action button and the aedButton layout, and sets
     * the button's label from a string resource.
     */
    @Override
    public void setAction(int status, int textRes) {
        this.aedStatus = status;
        mFloatingActionText.setText(textRes);
    }

    /**
     * Toggles the cards on each map tap. cardsVisible is false right after they slide in, so a tap
     * then hides them.
     */
    @Override
    public void onMapClicked(LatLng position) {
        if (!cardsVisible) {
            animateCardsOut();
        } else {
            animateCardsIn();
        }
    }

    /**
     * Left empty, which is why the ending paths call ModeAlertAed.super.exitMode() to reach the
     * base behaviour.
     */
    @Override
    public void exitMode() {}

    @Override
    public void pauseMode() {}

    /**
     * Keeps the loaded details as selectedAed and shows the name. It then opens the device-found
     * dialog and lets the address card open the info dialog.
     */
    private void onAedDetailsLoaded(AedDetails aed) throws Exception {
        Log.d("TEST_ALERT_AED", "Subscribe called ...");
        selectedAed = aed;
        updateAedName();
        showAedFoundDialog(aed);
        setupAddressCardClick();
        FragmentUtils.logBundle(aed.toBundle(), "TEST_ALERT_AED");
    }

    public static void logConnectionError(Throwable err) throws Exception {
        Log.d("TEST_ALERT_AED", "Not connected exception propagation: " + err.toString());
        err.printStackTrace();
    }
    /**
     * Builds HTML: a localised prefix, the bold name, then the bold address two lines below.
     * Building and floor lines are added only when they are non-empty, for example "Floor :
     * 2<br>".
     */
    public final String buildAedDescription(Aed aed) {
        String aedName = context.getString(R.string.get_defibrillator) + "<b> " + aed.getName() + "</b> " + context.getString(R.string.situated) + " :";

        String aedAddressDescription = aedName + "<br><br>" +
                "<b>" +  aed.getAddress() + "</b><br>";

        if(!aed.getBuilding().equals("")) aedAddressDescription += context.getString(R.string.aed_address_card_building) + " : " + aed.getBuilding() +"<br>";
        if(!aed.getFloor().equals("")) aedAddressDescription += context.getString(R.string.aed_address_card_floor) + " : " + aed.getFloor()+ "<br>";

        return aedAddressDescription;
    }

    //Address card stuff
    public void setupAddressCard() {
        // Passes this object so CardHelper can call back, for example into bindAddressViews, and
        // gives it the waypoint bundle and whatever selectedAed holds at that time.
        CardHelper.bindAddressCard(context, waypointBundle, mAddressCard, this, selectedAed);
    }

    /**
     * Only attached after the details load, because showAedInfoDialog reads selectedAed directly.
     */
    public final void setupAddressCardClick() {
        mAddressCard.setOnClickListener(v -> showAedInfoDialog(v));
    }

    /**
     * Shows the device description from buildAedDescription and, below it, a free-text description
     * when one exists. The views are stacked in a padded vertical layout with dividers.
     */
    private void showAedInfoDialog(View view) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                context, R.style.MyAlertDialogStyle);

        builder.setTitle(R.string.information);
        Drawable draw = context.getResources().getDrawable(R.drawable.ic_report_info);
        draw.setTint(context.getResources().getColor(R.color.colorPrimary));

        builder.setIcon(draw);

        LinearLayout sampleView = new LinearLayout(context);
        sampleView.setOrientation(LinearLayout.VERTICAL);
        sampleView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        sampleView.setDividerDrawable(MarkerIcons.getDrawable2(context, R.drawable.divider_vertical_2dp));
        sampleView.setPadding(50, 50, 50, 50);

        TextView aedNameText = new TextView(context);
        aedNameText.setText(selectedAed.getName());
        aedNameText.setTextColor(ContextCompat.getColor(context, android.R.color.black));


        // Overwrites the plain name set above, so the view ends up showing the HTML description,
        // which includes the name.
        aedNameText.setText(Html.fromHtml(buildAedDescription(selectedAed)));
        sampleView.addView(aedNameText);

        String descriptionText = selectedAed.getDescription();
        // The second text view is added only for a non-empty description, so the divider appears
        // only when there are two views.
        if (!descriptionText.equals("")) {
            TextView descriptionSample = new TextView(context);
            descriptionSample.setText(descriptionText);
            descriptionSample.setTextColor(ContextCompat.getColor(context, R.color.black));
            sampleView.addView(descriptionSample);
        }
        builder.setView(sampleView);

        builder.setPositiveButton(
                context.getString(
                        R.string.ok),
                (dialog, which) -> dismissDialog(dialog, which));

        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Inflates the directions card, which reports back through onDirectionsLayoutInflated, and
     * binds the action button.
     */
    public void setupDirectionCards() {
        CardHelper.inflateDirectionsCard(context, mDirectionsCard, this);
        CardHelper.bindActionButton(context, this, mFloatingActionLayout, mFloatingActionText);
    }


    /**
     * Shows the mode layout and its cards and picks the action button or aedButton layout from
     * aedStatus. It then sets up or refreshes the cards, slides them in and loads the device
     * details for the waypoint.
     */
    public void showCards() {
        modeLayout.setVisibility(View.VISIBLE);
        mDirectionsCard.setVisibility(View.VISIBLE);
        mAddressCard.setVisibility(View.VISIBLE);
        mFabsLayout.setVisibility(View.VISIBLE);
        if(aedStatus == 5){
            mFloatingActionLayout.setVisibility(View.GONE);
            mAedButton.setVisibility(View.VISIBLE);
        }
        else {
            mFloatingActionLayout.setVisibility(View.VISIBLE);
            mAedButton.setVisibility(View.GONE);
        }
        // One-time setup that builds the cards and moves each one off screen by its measured size,
        // so the first animateCardsIn slides it into place.
        if (!cardsSetup) {
            Log.d("TEST_ALERT", "mCardsAlreadySetup = false");
            cardsSetup = true;
            initWaypointBundle();
            setupAddressCard();
            setupDirectionCards();
            setupWaypointMarker();
            addressText.setText(waypointBundle.getString("waypointAddress"));

            // UNSPECIFIED lets each card report its natural size even before it has been laid out.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mAddressCard.measure(unspecified, unspecified);
            // For example, a 200 px tall address card moves to translationY -200, just above its
            // place, ready for the slide down.
            float y1 = -mAddressCard.getMeasuredHeight();
            mAddressCard.setTranslationY(y1);

            mDirectionsCard.measure(unspecified, unspecified);
            float y = mDirectionsCard.getMeasuredHeight();
            mDirectionsCard.setTranslationY(y);

            mAlertMenuButton.measure(unspecified, unspecified);
            float y2 = mDirectionsCard.getMeasuredHeight();
            mAlertMenuButton.setTranslationY(y2);


            mFabsLayout.measure(unspecified, unspecified);
            // The fab column moves right by its own width so it can slide in from the edge.
            float x = mFabsLayout.getMeasuredWidth();
            mFabsLayout.setTranslationX(x);
        } else {
            Log.d("TEST_ALERT", "mCardsAlreadySetup = true");
            initWaypointBundle();
            setupWaypointMarker();
            addressText.setText(waypointBundle.getString("waypointAddress"));
        }
        // Runs on both branches, so a repeated showCards also replays the slide-in.
        animateCardsIn();

        try {
            // A missing or non-numeric waypointId makes Long.valueOf throw NumberFormatException,
            // which the catch prints. Load errors on the stream go to logConnectionError.
            aedRepository.getAedDetails(Long.valueOf(waypointBundle.getString("waypointId")))
                    .subscribe(
                            aed -> onAedDetailsLoaded(aed),
                            e -> logConnectionError(e));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces waypointBundle with the current extras and adds the account udid. It runs on each
     * showCards and animateCardsIn.
     */
    public void initWaypointBundle() {
        waypointBundle = bundleProvider.getExtras();
        waypointBundle.putString("udid", appContainer.getAppState().account.getUdid());
    }


    /**
     * Reads the waypoint coordinates and shows a green marker there after 500 ms. markerAdded is
     * set at once, before the marker appears.
     */
    public final void setupWaypointMarker() {
        FragmentUtils.logBundle(waypointBundle, "TEST_INFO_MARKER_ALERT");
        double startLatitude = waypointBundle.getDouble("waypointLat");
        double startLongitude = waypointBundle.getDouble("waypointLon");
        LatLng markerPosition = new LatLng(startLatitude, startLongitude);
        markerAdded = true;
        new Handler().postDelayed(()->showAedMarker(markerPosition), 500);
    }


    /**
     * Clears the managed markers first, then adds the waypoint marker straight to googleMap, so it
     * is not tracked by the markers manager.
     */
    private void showAedMarker(LatLng markerPosition) {
        mapController.getMarkersManager().clearMarkers();
        googleMap.addMarker(new MarkerOptions().position(markerPosition).icon(MarkerIcons.greenIcon(context)));
    }

    /**
     * Shows an empty name while selectedAed is null. aedNameText must already be bound through
     * bindAddressViews.
     */
    public final void updateAedName() {
        String aedName = selectedAed != null ? selectedAed.getName() : "";
        aedNameText.setText(aedName);
    }

    /**
     * Ends the call session, closes any open device-found dialog, resets the map and hides the
     * cards. Only when the hide animation ends does it exit the mode.
     */
    public void hideAlert() {
        disconnectSession();
        mapCallbackPending = true;
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        resetMap();
        hideCards(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ModeAlertAed.super.exitMode();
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
     * Cancels the shared static timer if there is one, flags the interruption and drops the
     * reference.
     */
    public void stopCountdown() {
        Log.d("TEST_ALERT", "Thread interrupt");
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        this.threadInterrupted = true;
        countdownTimer = null;
    }


    /**
     * Same teardown as hideAlert. After the mode exits, it switches the search fragment to mode 2
     * on the UI thread.
     */
    public void endAlertToFlow() {
        disconnectSession();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        mapCallbackPending = true;
        resetMap();
        hideCards(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ModeAlertAed.super.exitMode();
                appContainer.getAppState().account.getTrainingState();
                // The navigator's search fragment is cast to Search, so it must be that type at
                // this point.
                Search searchMode = (Search) appContainer.getNavigator().getSearchFragment();
                ((Activity) context).runOnUiThread(
                        () -> setSearchMode(searchMode)
                );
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
     * Same teardown. After exit, a training state of 1 returns to the search fragment's mode 2,
     * and any other state opens the intervention end screen.
     */
    public void endAlertToSearch() {
        disconnectSession();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        mapCallbackPending = true;
        resetMap();
        hideCards(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ModeAlertAed.super.exitMode();
                if (appContainer.getAppState().account.getTrainingState() == 1) {
                    Search searchMode = (Search) appContainer.getNavigator().getSearchFragment();
                    ((Activity) context).runOnUiThread(
                            () -> setSearchMode(searchMode)
                    );
                } else {
                    ((Activity) context).runOnUiThread(
                            () -> openInterventionEndFromAnim()
                    );
                }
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
     * Static so the fragment is passed in rather than captured; mode 2 is set with the flag true.
     */
    private static void setSearchMode(Search searchMode) {
        searchMode.getModeManager().setMode(2, true);
    }


    /**
     * Clears the alert state before opening the end screen with the untrained message as
     * EXTRA_TEXT.
     */
    public final void openInterventionEnd() {
        appContainer.getAppState().alert.clear();
        Intent intent = new Intent(context, InterventionEnd.class);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TEXT", context.getString(R.string.bs_untrained_end_message));
        context.startActivity(intent);
    }

    private void openInterventionEndFromAnim() {
        openInterventionEnd();
    }



    //Video Callback stuff
    public final void connectSession() {

        // Both values come from the shared alert state, which has to hold them before startMode
        // calls this.
        String sessionId = appContainer.getAppState().alert.getVideoSessionId();
        String sessionToken = appContainer.getAppState().alert.getVideoToken();

        session = new Session.Builder(
                context,
                "YOUR_OPENTOK_API_KEY",
                sessionId
        ).build();
        session.setSessionListener(new Session.SessionListener() {
            @Override
            public void onConnected(Session session) {
                Log.d("TEST_VIDEO_NEXMO", "Session Connected");
            }

            @Override
            public void onDisconnected(Session session) {
                Log.d("TEST_VIDEO_NEXMO", "Session Disconnected");
            }

            @Override
            public void onStreamReceived(Session session, Stream stream) {
                Log.d("TEST_VIDEO_NEXMO", "Stream Received");
                // Only the first stream raises the dialog and starts ringing. Later streams are
                // ignored until decline, hang up or a dropped stream clears the flag.
                if (!incomingCallShown) {
                    callHelper = new CallHandler(context);
                    callHelper.startRinging();
                    AlertDialogBuilder builder = AlertDialogBuilder
                            .create(context, R.style.MyAlertDialogStyle)
                            .setTitle(context.getString(R.string.incoming_call))
                            .setMessage(context
                                    .getString(R.string.incoming_call_emergency))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, which) -> onIncomingAccept(stream, dialog, which))
                            .setNegativeButton(R.string.no, (dialog, which) -> onIncomingDecline(dialog, which));
                    incomingCallDialog = builder.build();
                    incomingCallDialog.show();
                    // Set after show(), so a second stream that arrives while the dialog is open
                    // does not open another one.
                    incomingCallShown = true;
                }
            }

            // Stops the ringing and clears the flag so a later stream can ring again.
            private void onIncomingDecline(DialogInterface dialog, int which) {
                dismissCallHelper();
                incomingCallShown = false;
                dialog.cancel();
            }

            // Accepting asks for permissions first. The ringing keeps going until the publisher is
            // running or the permission request ends.
            private void onIncomingAccept(@NonNull Stream stream, DialogInterface dialog, int which) {
                requestCallPermissions(stream);
                dialog.cancel();
            }

            // Unsubscribes and clears the local video, which also re-arms the incoming-call
            // dialog.
            @Override
            public void onStreamDropped(Session session, Stream stream) {
                Log.d("TEST_VIDEO_NEXMO", "Stream Dropped");
                unsubscribeStream();
            }

            @Override
            public void onError(Session session, OpentokError opentokError) {
                Log.d("TEST_VIDEO_NEXMO", "Session error: " + opentokError.getMessage());
            }
        });
        // Connecting is asynchronous. Streams reach onStreamReceived only after the session has
        // connected.
        session.connect(sessionToken);
    }




    /**
     * callHelper is created only when a stream arrives, so calling this before then would hit a
     * null field.
     */
    public final void dismissCallHelper() {
        callHelper.stopRinging();
    }



    /**
     * Uses the session built in connectSession, so this must not run before startMode.
     */
    public final void disconnectSession() {
        session.disconnect();
    }
    /**
     * Unpublishes the camera only when a subscriber exists, then resets the call flag and empties
     * the local video view. publisher keeps its reference.
     */
    public final void unsubscribeStream() {
        if (subscriber != null) {
            session.unsubscribe(subscriber);
            session.unpublish(publisher);
            subscriber = null;
        }
        incomingCallShown = false;
        clearLocalVideo();
    }
    /**
     * INVISIBLE rather than GONE keeps the card's space in the layout.
     */
    public final void clearLocalVideo() {
        mLocalVideo.removeAllViews();
        mLocalVideoCard.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests internet, camera and microphone together. A grant starts publishing, while a
     * refusal or an error stops the ringing.
     */
    public final void requestCallPermissions(@NonNull Stream stream) {
        new PermissionRequester((Activity) context).request(
                android.Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        ).subscribe(
                granted -> startPublisherIfGranted(stream, granted),
                error -> {
                    dismissCallHelper();
                    logPermissionError(error);
                }
        );
    }
    /**
     * granted is a single result covering all three permissions, so publishing starts only when
     * all of them are granted.
     */
    private void startPublisherIfGranted(Stream stream, Boolean granted) throws Exception {
        if (granted) {
            new Handler().postDelayed(() -> doNothing(), 500);
            startPublisher(stream);
        } else {
            dismissCallHelper();
        }
    }


    public static void doNothing(){

    }

    public static void logPermissionError(Throwable err) throws Exception {
        Log.d("TEST-PERM", "BasePerms aquiring perms error: " + err.toString());
    }
    /**
     * Builds a publisher with listeners that only log, then publishes and subscribes through
     * updateVideoUi.
     */
    public final void startPublisher(@NonNull Stream stream) {
        publisher = new Publisher.Builder(context).build();
        publisher.setPublisherListener(new PublisherKit.PublisherListener() {
            @Override
            public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
                Log.d("TEST_VIDEO_NEXMO", "onStreamCreated");
            }

            @Override
            public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
                Log.d("TEST_VIDEO_NEXMO", "onStreamDestroyed");
            }

            @Override
            public void onError(PublisherKit publisherKit, OpentokError opentokError) {
                Log.d("TEST_VIDEO_NEXMO", "Session error: " + opentokError.getMessage());
            }
        });
        updateVideoUi(stream);
    }

    public final void updateVideoUi(@NonNull Stream stream) {
        Log.d("TEST_VIDEO_NEXMO", "updateUI called");
        ((Activity) context).runOnUiThread(()-> showLocalVideo());
        // Publishes at once, while the local preview is added on the UI thread. A subscriber is
        // created only if none exists, so the remote stream is subscribed once.
        session.publish(publisher);
        if (subscriber == null) {
            subscriber = new Subscriber.Builder(context, stream).build();
            session.subscribe(subscriber);
        }

        // Tapping the local preview switches cameras, and the hang-up button, brought to the front
        // over the video, ends the call.
        RxView.clicks(mLocalVideoCard).subscribe(v -> cycleCamera(v));
        mHangouthBtn.bringToFront();
        RxView.clicks(mHangouthBtn).subscribe(v -> onHangoutClicked(v));
        // Ringing stops once the call UI is up.
        dismissCallHelper();
        Log.d("TEST_VIDEO_NEXMO", "updateUI end");
    }

    private void showLocalVideo() {
        mLocalVideoCard.setVisibility(View.VISIBLE);
        // Switches cameras once before the view is added, so the preview does not open on the
        // default camera.
        publisher.cycleCamera();
        mLocalVideo.addView(publisher.getView());
    }


    /**
     * Declared to throw so it fits an RxJava consumer. Every tap switches to the other camera.
     */
    private void cycleCamera(Object o) throws Exception {
        publisher.cycleCamera();
    }

    /**
     * Hanging up only unsubscribes and clears the video. The session stays connected, so a new
     * stream can ring again.
     */
    private void onHangoutClicked(Object o) throws Exception {
        unsubscribeStream();
    }


}
