/*
 * Drives the map screen for a responder heading to a victim: it reads the victim's coordinates
 * from the extras, marks them, requests a walking route from the device position, draws it as a
 * dashed line and shows the first maneuver in the directions card. The address card, directions
 * card, side buttons and alert menu slide in and out together, and the panelBusy flag set when
 * each animation ends decides whether a map tap hides or restores them. The action button shrinks
 * into a progress indicator while one location fix is fetched, then hands that position and
 * requestCode to the EngagementPresenter. startMode also connects a video session, where an
 * incoming stream rings, asks for permissions and then publishes and subscribes. The with* setters
 * and initEmergencyRequester must run before startMode and before any button press, because those
 * paths use the activity, map and emergencyRequester they set.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Step;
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
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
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
import unnamed.ApiKeys;
import unnamed.AppContainer;
import unnamed.AppLogger;
import unnamed.AroundMePresenter;
import unnamed.BaseMapPresenter;
import unnamed.CallHandler;
import unnamed.CardHelper;
import androidx.core.content.ContextCompat;
import unnamed.EngagementPresenter;
import unnamed.EngagementView;
import unnamed.LifecycleProvider;
import unnamed.ManeuverIcons;
import unnamed.MapController;
import unnamed.MapModeListener;
import unnamed.MapSearchHelper;
import unnamed.MapStateHolder;
import unnamed.MarkerIcons;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PermissionRequester;
import unnamed.PositionSample;
import unnamed.RxTools;
import com.jakewharton.rxbinding2.view.RxView;

/**
 * Acts as the direction callback for its own route requests, so onDirectionSuccess and
 * onDirectionFailure are reached through requestDirections.
 */
public class ModeAlert extends BaseMapPresenter implements
        DirectionCallback, MapModeListener, EngagementView {

    @BindView(R.id.addressCard)
    FormCard mAddressCard;
    @BindView(R.id.directionsCard)
    FormCard mDirectionsCard;
    @BindView(R.id.fabsLayout)
    CoordinatorLayout mFabsLayout;
    @BindView(R.id.floatingActionLayout)
    FloatingActionLayout mFloatingActionLayout;
    @BindView(R.id.floatingActionText)
    TextView mFloatingActionText;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.alertMenuButton)
    FloatingActionsMenu mAlertMenuButton;
    @BindView(R.id.zoomIn)
    com.google.android.material.floatingactionbutton.FloatingActionButton mZoomIn;
    @BindView(R.id.zoomOut)
    com.google.android.material.floatingactionbutton.FloatingActionButton mZoomOut;
    @BindView(R.id.requestEmergencyContact)
    FloatingActionButton mRequestEmergencyContact;
    @BindView(R.id.localVideoCard)
    CardView mLocalVideoCard;
    @BindView(R.id.localVideo)
    RelativeLayout mLocalVideo;
    @BindView(R.id.grayBackgroundMenu)
    LinearLayout mGrayBackgroundMenu;
    @BindView(R.id.hangouthBtn)
    FrameLayout mHangouthBtn;

    public boolean initialized = false;

    public EngagementPresenter emergencyRequester;
    public Bundle alertExtras;

    /**
     * Set in startMode to the extras bundle that supplies the victim's coordinates.
     */
    public Bundle victimExtras = null;
    /**
     * Set by setAction and forwarded with alertExtras to the EngagementPresenter once a location
     * fix arrives.
     */
    public int requestCode;
    /**
     * Only read in onDirectionFailure, which forwards failures to it when it is set.
     */
    public DirectionCallback externalDirectionCallback = null;
    /**
     * The route currently drawn; onDirectionSuccess removes the previous one before adding a new
     * one, so at most one route from this class stays on the map.
     */
    public Polyline routePolyline = null;
    /**
     * True means the next confirmed victim prompt fits the camera to the route; recentring, route
     * removal and cancelAlert set it back to true.
     */
    public boolean shouldFitBounds;
    public boolean isLocked;
    public PolylineOptions polylineOptions;
    /**
     * Holds the two points, own position and victim, last used for a route request or camera fit;
     * rebuilt on each call.
     */
    public LatLng[] routePoints;
    public TextView directionText;
    public ImageView directionIcon;
    public TextView distanceText;
    public TextView addressText;
    public TextView accuracyText;
    public boolean victimMarkerShown;
    public AroundMePresenter aroundMePresenter;
    /**
     * Once showVictimCards sets this, route steps display at once instead of after a one-second
     * delay, and a collapsed sheet brings the cards back.
     */
    public boolean panelVisible;
    /**
     * Static, so the timer is shared by every instance and stopCountdown cancels it for all of
     * them.
     */
    public static CountDownTimer interruptTimer;
    public AlertDialog promptDialog;
    public boolean interrupted;
    /**
     * Only ever set to true here, so only the first received stream raises the incoming call
     * dialog.
     */
    public boolean incomingCallShown;
    public AlertDialog incomingCallDialog;
    public CallHandler callHandler;


    public Session session;
    public Publisher publisher;
    public Subscriber subscriber;
    /**
     * Built in startMode from the victimLat and victimLon extras; route requests and camera fits
     * use it as the destination.
     */
    public LatLng victimLocation;

    public ModeAlert(AppContainer contract, Context context, MapController controller, View layoutRoot) {
        super(contract, context, controller, layoutRoot);
        // Narrowing layoutRoot to the alert subtree before binding makes ButterKnife look up the
        // annotated views inside that subtree.
        this.layoutRoot = (CoordinatorLayout) layoutRoot.findViewById(R.id.mapModeAlert);
        ButterKnife.bind(this, this.layoutRoot);

        externalDirectionCallback = null;
        routePolyline = null;
        shouldFitBounds = true; // on recentre toujours la carte au premier affichage de l'itiné dans une instance. Après, plus besoin ..
        isLocked = false;

        // The controller is cast to CustomMap here, so this mode needs a CustomMap controller.
        aroundMePresenter = new AroundMePresenter(this.context, (CustomMap) mapController);

        panelVisible = false;

        // Must follow ButterKnife.bind, because the listeners attach to the bound buttons.
        setupClickListeners();
    }

    @Override
    public void onMapClicked(LatLng latLng) {
        // panelBusy is true after hideCards or a listened animateCardsOut has finished and false
        // after animateCardsIn has finished, so a tap toggles the cards.
        if (!panelBusy) {
            hideCards();
        } else {
            animateCardsIn();
        }
    }

    @Override
    public void onActionButtonClicked(View view) {

        // Disabling clicks blocks a second location request while one is pending;
        // resetActionButton turns them back on after a locator error.
        mFloatingActionLayout.setClickable(false);
        mFloatingActionLayout.setFabColor(ContextCompat.getColor(context, R.color.grey));
        mFloatingActionText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mFloatingActionText.setTextColor(ContextCompat.getColor(context, R.color.orange_menu_first_responder));
        // Converts the px dimension back to dp so both ends of the animation are in dp; for
        // example 300 px at density 2.0 gives 150 dp, which shrinks to 50 dp over 400 ms.
        int alertButtonWidth = (int) (context.getResources().getDimension(R.dimen.alert_button_width) / context.getResources().getDisplayMetrics().density); // this is in the current density
        int progressButtonWidth = 50; // en dpi

        ValueAnimator valueAnimator = ValueAnimator.ofInt(alertButtonWidth, progressButtonWidth);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(animation -> animateFabWidth(animation));
        valueAnimator.start();

        // Asks for one location fix with a two-second timeout; each timeout re-subscribes with no
        // limit on retries, while any other error reaches logLocatorError, which restores the
        // button.
        host.getLocatorProvider()
                .getLocationUpdatesSingle(context)
                .compose(RxTools.applySchedulers())
                .timeout(2, TimeUnit.SECONDS)
                .retryWhen(pp -> retryWithTimeoutHandler(pp))
                .subscribe(position -> onLocationFound(view, position), error -> logLocatorError(error));

    }

    // Retries the location request after a timeout, any other error is passed on
    private static ObservableSource retryWithTimeoutHandler(Observable<Throwable> errors) throws Exception {
        // Each error is mapped separately: an emitted item tells retryWhen to subscribe again, and
        // an error ends the stream.
        return errors.flatMap(error -> mapTimeoutError(error));
    }

    /**
     * Only a TimeoutException is turned into a retry signal; every other throwable is passed on
     * unchanged as the stream's error.
     */
    private static ObservableSource mapTimeoutError(Throwable error) throws Exception {
        if (error instanceof TimeoutException) {
            return Observable.just(new Object());
        }
        return Observable.error(error);
    }

    private void animateFabWidth(ValueAnimator valueAnimator) {
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionLayout.getLayoutParams();
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        // Converts dp to px using the same density used for the start width. For example, with
        // density 2.0, 50 dp becomes 100 px.
        layoutParams.width = Math.round(context.getResources().getDisplayMetrics().density * value);
        mFloatingActionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same dp-to-px width update as animateFabWidth, but the label returns and the spinner hides
     * only when the value equals the full button width, which the final frame of the expanding
     * animation delivers.
     */
    private void animateFabWidthWithText(int alertButtonWidth, ValueAnimator valueAnimator) {
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionLayout.getLayoutParams();
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        layoutParams.width = Math.round(context.getResources().getDisplayMetrics().density * value);
        mFloatingActionLayout.setLayoutParams(layoutParams);
        if (value == alertButtonWidth) {
            mFloatingActionText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The prompt cannot be dismissed by back or outside taps, so only OK closes it, and that path
     * may fit the camera to the route; the HTML message comes from alertExtras via
     * buildAlertMessage.
     */
    public final void showVictimDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        builder.setTitle(context.getString(R.string.victim));

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_menu_cpr);
        drawable.setTint(context.getResources().getColor(R.color.orange_menu_first_responder));

        builder.setIcon(drawable);

        builder.setMessage(Html.fromHtml(buildAlertMessage()));

        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> onPromptConfirmed(dialog, which));

        builder.setCancelable(false);

        promptDialog = builder.create();

        promptDialog.show();


    }

    /**
     * The base exit is reached from cancelAlert through ModeAlert.super.exitMode once the cards
     * have animated out, not through this override.
     */
    @Override
    public void exitMode() {
        //Requirement for BaseMapPresenter
    }

    @Override
    public void pauseMode() {
    }

    /**
     * showDirectionStep writes into these two views, so this inflation callback must come before
     * the first route result is displayed.
     */
    @Override
    public void onDirectionsLayoutInflated(RelativeLayout layout) {
        directionIcon = (ImageView) layout.findViewById(R.id.directionImage);
        directionText = (TextView) layout.findViewById(R.id.directionText);
    }

    @Override
    public void resetActionButton() {

        mFloatingActionLayout.setClickable(true);
        mFloatingActionLayout.setFabColor(ContextCompat.getColor(context, R.color.orange_menu_first_responder));
        mFloatingActionText.setTextColor(ContextCompat.getColor(context, R.color.mdtp_white));
        int alertButtonWidth = (int) (context.getResources().getDimension(R.dimen.alert_button_width) / context.getResources().getDisplayMetrics().density); // this is in the current density
        int progressButtonWidth = 50; // en dpi

        ValueAnimator valueAnimator = ValueAnimator.ofInt(progressButtonWidth, alertButtonWidth);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(animation -> animateFabWidthWithText(alertButtonWidth, animation));
        valueAnimator.start();

    }

    public void setupClickListeners() {
        // The zoom-in button centres on the own position at zoom 18; the zoom-out button is wired
        // to onRecenterClicked, which requests a fresh route and fits the camera to it.
        mZoomIn.setOnClickListener(view -> onZoomInClicked(view));
        mZoomOut.setOnClickListener(view -> onRecenterClicked(view));

        // The grey backdrop is visible and clickable only while the alert menu is expanded.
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

        // Each emergency contact press sends the current alertExtras through the
        // EngagementPresenter and collapses the menu.
        RxView.clicks(mRequestEmergencyContact).subscribe(o -> onEmergencyContactClicked(o));
    }

    @Override
    public void zoomOnMyPosition() {
        LatLng myPosition = mapController.getMyPosition();
        mapController.zoomTo(18, myPosition);
        // Refreshes the map with the around-me presenter's state after the zoom.
        mapController.refresh(aroundMePresenter.getState());
    }

    @Override
    public void startMode() {

        notifier.showMessage(context.getString(R.string.samaritain_yes_answer));
        // The extras must carry victimLat and victimLon; Bundle.getDouble returns 0.0 for a
        // missing key, which would put the victim at 0,0.
        victimExtras = extrasProvider.getExtras();

        double victimLat = victimExtras.getDouble("victimLat");
        double victimLon = victimExtras.getDouble("victimLon");
        victimLocation = new LatLng(victimLat, victimLon);

        LatLng myPosition = mapController.getMyPosition();
        // Starts the first route request from the current position without moving the camera;
        // fitting happens later when the victim prompt is confirmed.
        onLocationChanged(myPosition.latitude, myPosition.longitude);

        showVictimCards();
        // The video session is connected right away, so an incoming stream can ring while the
        // route is still loading.
        startSession();

        // in test mode, press the action button three times and then close the screen
        if (host.getAppState().alert.isTestMode()) {
            // The four delayed tasks run at 5, 10, 15 and 20 seconds: three simulated action
            // button clicks, then the activity is finished.
            Log.d("TEST_APP", "Before post Delay");
            new Handler().postDelayed(() -> {
                logFirstClick();
            }, 5000);
            new Handler().postDelayed(() -> {
                logSecondClick();
            }, 5 * 2 * 1000);
            new Handler().postDelayed(() -> {
                logThirdClick();
            }, 5 * 3 * 1000);
            new Handler().postDelayed(() -> {
                finishAfterDelay();
            }, 5 * 4 * 1000);
        }
    }

    /**
     * Each performClick goes through the same click handling a real tap would, including the
     * location request.
     */
    private void logFirstClick() {
        Log.d("TEST_APP", "FIRST CLICK");
        mFloatingActionLayout.performClick();
    }

    private void logSecondClick() {
        Log.d("TEST_APP", "SECOND CLICK");
        mFloatingActionLayout.performClick();
    }

    private void logThirdClick() {
        Log.d("TEST_APP", "THIRD CLICK");
        mFloatingActionLayout.performClick();
    }

    private void finishAfterDelay() {
        Log.d("TEST_APP", "THIRD CLICK");
        // Ends the hosting activity, which closes the whole screen rather than only this mode.
        activity.finish();
    }

    @Override
    public void setupSheetCallback() {

        // Sheet states drive the cards: collapsing brings them back only when panelVisible is set,
        // and reaching the anchor point slides them away.
        sheetListener = new AedDetailSheet.SheetStateListener() {
            @Override
            public void onCollapsed() {
                if (panelVisible) {
                    animateCardsIn();
                }
            }

            @Override
            public void onAnchorPoint() {
                // With a null listener the cards slide away but panelBusy, the drawn route and
                // layoutRoot visibility stay as they were.
                animateCardsOut(null);
            }

            @Override
            public void onInfoClicked() {

            }

            @Override
            public void onCollapseStarted() {

            }

            @Override
            public void onSlide(int state) {

            }

            @Override
            public void onHidden() {

            }

            @Override
            public void onFullDetailShown() {

            }

        };
        mapController.setSheetCallback(sheetListener);
    }

    public void animateCardsIn() {
        // The extras are reloaded on each slide-in, so alertExtras is fetched again and gets the
        // account udid added again.
        loadExtras();
        layoutRoot.setVisibility(View.VISIBLE);
        AnimatorSet s = new AnimatorSet();
        ObjectAnimator animDir = AnimatorFactory.showBottom(mDirectionsCard);
        ObjectAnimator animAddress = AnimatorFactory.showTop(mAddressCard);
        ObjectAnimator animFabs = AnimatorFactory.showRight(mFabsLayout);
        ObjectAnimator animButton = AnimatorFactory.showBottom(mAlertMenuButton);
        // The three play(...).with(...) calls start all four animators together, keyed to the
        // directions card, and setDuration gives each of them 400 ms.
        s.play(animDir).with(animAddress);
        s.play(animDir).with(animFabs);
        s.play(animDir).with(animButton);
        s.setDuration(400);
        layoutRoot.invalidate();
        mDirectionsCard.invalidate();
        mAlertMenuButton.invalidate();
        mAddressCard.invalidate();
        mFabsLayout.invalidate();
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing panelBusy only when the animation ends means a map tap during the
                // slide-in still restores the cards instead of hiding them.
                panelBusy = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        s.start(); // run the animation
    }

    public void setupFormCards() {
        // Inflates the directions card, which triggers onDirectionsLayoutInflated, and binds the
        // action button with this as its handler.
        CardHelper.inflateDirectionsCard(context, mDirectionsCard, this);
        CardHelper.bindActionButton(context, this, mFloatingActionLayout, mFloatingActionText);
    }

    public void loadAddressCard() {
        // Reads alertExtras, so loadExtras must run before it.
        CardHelper.bindAddressCard(context, alertExtras, mAddressCard, this);
    }


    /**
     * The end listener is attached only when a callback is given; in that case the route is
     * removed, shouldFitBounds reset, layoutRoot hidden and panelBusy set before the callback
     * runs.
     */
    public void animateCardsOut(Animator.AnimatorListener callback) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim = AnimatorFactory.hideBottom(mDirectionsCard);
        ObjectAnimator alertMenuAnim = AnimatorFactory.hideBottom(mAlertMenuButton);
        ObjectAnimator dstAnim = AnimatorFactory.hideTop(mAddressCard);
        ObjectAnimator fabsAnim = AnimatorFactory.hideRight(mFabsLayout);

        set.play(anim).with(dstAnim);
        set.play(anim).with(fabsAnim);
        set.play(anim).with(alertMenuAnim);
        set.setDuration(400);
        if (callback != null) {
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing listeners first keeps this end handler from running more than once
                    // for the same set.
                    set.removeAllListeners();
                    panelBusy = true;
                    if (routePolyline != null) {
                        routePolyline.remove();
                        shouldFitBounds = true;
                    }
                    layoutRoot.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onAnimationEnd(animation);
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
        set.start();
    }

    /**
     * Same slide-out as animateCardsOut, but the route and layoutRoot stay in place and only
     * panelBusy changes, so a later tap can slide the cards back in.
     */
    public void hideCards() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator anim = AnimatorFactory.hideBottom(mDirectionsCard);
        ObjectAnimator alertMenuAnim = AnimatorFactory.hideBottom(mAlertMenuButton);
        ObjectAnimator dstAnim = AnimatorFactory.hideTop(mAddressCard);
        ObjectAnimator fabsAnim = AnimatorFactory.hideRight(mFabsLayout);

        set.play(anim).with(dstAnim);
        set.play(anim).with(fabsAnim);
        set.play(anim).with(alertMenuAnim);
        set.setDuration(400);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panelBusy = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void loadExtras() {
        // Replaces alertExtras with whatever the provider currently holds, then adds the account
        // udid under the key "udid".
        alertExtras = extrasProvider.getExtras();
        alertExtras.putString("udid", host.getAppState().account.getUdid());
    }

    /**
     * Each with* setter casts the base setter's result back to ModeAlert for chaining; the cast
     * holds only when the base returns this instance.
     */
    public ModeAlert withConfig(MapStateHolder config) {
        return (ModeAlert) super.setMapState(config);
    }

    public ModeAlert withActivity(Activity activity) {
        return (ModeAlert) super.setActivity(activity);
    }

    public ModeAlert withMap(GoogleMap map) {
        return (ModeAlert) super.setMap(map);
    }

    public ModeAlert withDelegate(LifecycleProvider delegate) {
        return (ModeAlert) super.setLifecycleProvider(delegate);
    }

    public ModeAlert initEmergencyRequester() {
        // The presenter gets this class as its view, and the sheet callback is installed in the
        // same step, so both are ready once this returns.
        emergencyRequester = new EngagementPresenter(host, context, this, notifier);
        setupSheetCallback();
        return this;
    }

    @Override
    public void bindAddressViews(TextView start, TextView end, TextView desc) {
        distanceText = start;
        addressText = end;
        accuracyText = desc;
    }

    /**
     * Reads only the first step of the first leg of the first route, so the response must contain
     * at least one of each.
     */
    public void showRouteStep(Direction direction, final String rawBody) {
        Log.d("TEST-DIR", "Raw Directions : " + rawBody);

        final Step route = direction.getRouteList().get(0).getLegList().get(0).getStepList().get(0);
        final String directionIconStr = route.getManeuver();
        final String directionText = route.getHtmlInstruction();
        // Before the panel is visible, the step is shown after a 1000 ms delay instead of at once.
        if (panelVisible == false) {
            // update after second.
            new Handler().postDelayed(() -> showDirectionStep(directionText, directionIconStr), 1000);
        } else {
            showDirectionStep(directionText, directionIconStr);
        }
    }

    private void showDirectionStep(String text, String icon) {
        // The field bound in onDirectionsLayoutInflated; it must be bound before any route arrives.
        this.directionText.setText(Html.fromHtml(text));
        this.directionIcon.setImageResource(ManeuverIcons.getIconRes(icon));
    }

    @Override
    public void onAedMarkerClicked(Marker marker, Aed aed) {
    }

    /**
     * Stores the code that onLocationFound forwards and sets the button label from the given
     * string resource.
     */
    @Override
    public void setAction(int actionCode, int textResId) {
        requestCode = actionCode;
        mFloatingActionText.setText(textResId);
    }

    /**
     * Prints the stack trace, then forwards the failure to the external callback when one is set.
     */
    @Override
    public void onDirectionFailure(Throwable t) {
        try {
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DirectionCallback callback = externalDirectionCallback;
        if (callback != null) {
            callback.onDirectionFailure(t);
        }
    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        Log.d("MEDICAL_EQUIPMENT", "Direction onDirectionSuccess");
        new Dot();
        // Gap(20) followed by Dash(20) draws the route as 20 px gaps and 20 px dashes.
        Dash dash = new Dash(20.0F);
        List<PatternItem> pattern = Arrays.asList(new Gap(20.0F), dash);
        // When the status is not OK nothing is drawn and the raw body is logged.
        if (direction.isOK()) {
            ArrayList<LatLng> directionPoints = direction.getRouteList().get(0).getLegList().get(0).getDirectionPoint();
            if (routePolyline != null) {
                routePolyline.remove();
            }
            Log.d("MEDICAL_EQUIPMENT", "Direction success called, showing dirs");
            // Builds a 5 px wide orange polyline from the first leg's points and applies the dash
            // pattern.
            polylineOptions = DirectionConverter.createPolyline(context, directionPoints, 5,
                    ContextCompat.getColor(context, R.color.orange_menu_first_responder)).pattern(pattern);
            routePolyline = googleMap.addPolyline(polylineOptions);
            // The step display runs only after the new route line is on the map.
            showRouteStep(direction, rawBody);
        } else {
            AppLogger.error("MEDICAL_EQUIPMENT", "directions are not ok ... " + rawBody);
        }
    }

    private void onZoomInClicked(View v) {
        zoomOnMyPosition();
    }

    /**
     * Requests a fresh route from the current position and zooms out to it.
     */
    private void onRecenterClicked(View v) {
        // Forcing shouldFitBounds here keeps the flag consistent with the explicit camera fit that
        // startRouteRequest performs when shouldTranslate is true.
        shouldFitBounds = true;
        startRouteRequest(mapController.getMyPosition(), true);
    }

    private void onEmergencyContactClicked(Object o) throws Exception {
        // Sends the current extras as the status payload; collapsing the menu also hides the grey
        // backdrop through the menu listener.
        emergencyRequester.sendStatus(alertExtras);
        mAlertMenuButton.collapse();
    }

    private void onPromptConfirmed(DialogInterface dialog, int whichButton) {
        dialog.cancel();
        // The camera is fitted only the first time the prompt is confirmed after shouldFitBounds
        // was set; clearing it first stops repeated fits.
        if (shouldFitBounds) {
            shouldFitBounds = false;
            fitBoundsWhenLoaded(true);
        }
    }

    /**
     * Extras are loaded before the address card and form cards because both read alertExtras, and
     * the marker is placed from the same bundle.
     */
    public void showVictimCards() {

        layoutRoot.setVisibility(View.VISIBLE);
        mDirectionsCard.setVisibility(View.VISIBLE);
        mAddressCard.setVisibility(View.VISIBLE);
        mFabsLayout.setVisibility(View.VISIBLE);
        panelVisible = false;
        panelVisible = true;

        loadExtras();
        loadAddressCard();
        setupFormCards();

        showVictimMarker();

        addressText.setText(alertExtras.getString("address"));

        // place the cards off screen before sliding them in
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mAddressCard.measure(unspecified, unspecified);
        View v1 = mAddressCard;
        // Moves the address card up by its own height; a 120 px tall card ends at translationY
        // -120, which animateCardsIn slides back to view.
        v1.setTranslationY(-v1.getMeasuredHeight());

        View v = mDirectionsCard;
        v.measure(unspecified, unspecified);
        v.setTranslationY(v.getMeasuredHeight());

        mAlertMenuButton.measure(unspecified, unspecified);
        // The menu is offset by the directions card's measured height, not its own, so both leave
        // and return along the same distance.
        mAlertMenuButton.setTranslationY(v.getMeasuredHeight());

        View v3 = mFabsLayout;
        v3.measure(unspecified, unspecified);
        // The side buttons are pushed right by their full width before sliding in.
        v3.setTranslationX(v3.getMeasuredWidth());
        animateCardsIn();

        // The victim prompt opens after the slide-in starts; confirming it is what fits the camera
        // to the route.
        showVictimDialog();

    }

    /**
     * Defers the camera fit to the map's loaded callback so the bounds are applied once the map
     * has finished rendering.
     */
    public void fitBoundsWhenLoaded(boolean shouldTranslate) {
        Log.d("MEDICAL_EQUIPMENT", "  ------ setBounds graphics ");
        googleMap.setOnMapLoadedCallback(() -> {
            fitCameraToRoute(shouldTranslate);
        });
    }

    private void logLocatorError(Throwable t) {
        Log.d("TEST-LOAD", "LocatorService error occurred: " + t.toString());
        resetActionButton();
    }

    private void onLocationFound(View view, PositionSample sample) throws Exception {
        // The fix is written into alertExtras, so the EngagementPresenter receives it in the same
        // bundle as the alert data.
        alertExtras.putDouble("lon", sample.position.longitude);
        alertExtras.putDouble("lat", sample.position.latitude);
        emergencyRequester.handleFirstResponderAction(view, alertExtras, requestCode);
    }

    private void fitCameraToRoute(boolean shouldTranslate) {
        // Bounds always span the current own position and the victim, whatever route was last
        // drawn.
        routePoints = new LatLng[]{mapController.getMyPosition(), victimLocation};

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : routePoints) {
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Padding is 30% of the screen width; for a 1080 px wide screen, 1080 * 0.12 = 129 and 129
        // * 2.5 = 322 px.
        int mapPadding = (int) (width * 0.12);
        int padding = (int) (mapPadding * 2.5);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        if (shouldTranslate) {

            // The animated move takes 3000 ms, and the loading indicator is turned off whether it
            // finishes or is cancelled, which requires the activity to be a MainActivity.
            googleMap.animateCamera(cu, 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    ((MainActivity) activity).setLoadingIndicator(false);
                }

                @Override
                public void onCancel() {
                    ((MainActivity) activity).setLoadingIndicator(false);

                }
            });

        } else {
            googleMap.moveCamera(cu);
        }
    }

    /**
     * Requests a walking route to the victim with instructions in French; results come back to
     * onDirectionSuccess or onDirectionFailure on this instance.
     */
    private void requestDirections(LatLng latLng) {
        GoogleDirection.withServerKey(ApiKeys.getDirectionsKey())
                .from(latLng)
                .to(victimLocation)
                .language("fr")
                .transportMode("walking")
                .execute(this);

        mapController.refreshMyPosition();
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
        // Each location update starts a fresh route request without moving the camera.
        LatLng start = new LatLng(latitude, longitude);

        startRouteRequest(start, false);
    }

    public void startRouteRequest(LatLng start, boolean shouldTranslate) {
        // routePoints is overwritten here and again by fitCameraToRoute, so it reflects only the
        // latest call.
        routePoints = new LatLng[]{
                start,
                victimLocation
        };
        String language = Locale.getDefault().getDisplayLanguage();
        Log.d("TEST-DIR", "language: " + language);

        switch (language) {
            case "ENGLISH":
                language = "en";
                break;
            case "FRANCAIS":
                language = "fr";
                break;
        }

        Handler handler = new Handler();
        // The directions request runs 500 ms later, while the camera fit, if requested, happens at
        // once.
        handler.postDelayed(() -> requestDirections(start), 500);
        if (shouldTranslate) {
            fitCameraToRoute(true);
        }
    }

    /**
     * Requires startSession to have run, since session is created there.
     */
    public final void disconnectSession() {
        session.disconnect();
    }

    public void cancelAlert() {
        // The session is closed and any open victim prompt dismissed before the map is reset and
        // the cards leave.
        disconnectSession();
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }

        shouldFitBounds = true;

        resetMap();


        animateCardsOut(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


                // Calls the base exit, skipping this class's empty override, only after the
                // slide-out has ended.
                ModeAlert.super.exitMode();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void resetMap() {
        // Clears the alert state and every marker, zooms to the own position at level 17 and
        // reloads the nearby AEDs.
        victimMarkerShown = false;
        host.getAppState().alert.clear();
        mapController.getMarkersManager().clearMarkers();
        LatLng latLng = mapController.getMyPosition();
        mapController.zoomTo(17, latLng);
        MapSearchHelper.loadAedsAround(latLng, mapController, true);

    }

    private void showLocalVideo() {
        mLocalVideoCard.setVisibility(View.VISIBLE);
        // Switches the camera once before the publisher's view is added to the local video card.
        publisher.cycleCamera();
        mLocalVideo.addView(publisher.getView());
    }

    /**
     * Each tap on the local video card switches to the other camera.
     */
    private void onLocalVideoCycleClicked(Object o) throws Exception {
        publisher.cycleCamera();
    }

    private void onHangupClicked(Object o) throws Exception {
        cleanupVideo();
    }

    public final void startSession() {
        // The session id and token both come from the current alert state; connect is called with
        // the token after the listener is in place.
        String sessionId = host.getAppState().alert.getVideoSessionId();
        String token = host.getAppState().alert.getVideoToken();

        session = new Session.Builder(context, "YOUR_OPENTOK_API_KEY", sessionId).build();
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

                // Only the first stream triggers the ringer and the non-cancelable accept or
                // decline dialog.
                if (!incomingCallShown) {
                    callHandler = new CallHandler(context);
                    callHandler.startRinging();
                    incomingCallDialog = AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                            .setTitle(context.getString(R.string.incoming_call))
                            .setMessage(context.getString(R.string.incoming_call_emergency))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, (dialog, which) -> onAcceptCall(stream, dialog, which))
                            .setNegativeButton(R.string.no, (dialog, which) -> onDeclineCall(dialog, which))
                            .show();

                    incomingCallShown = true;

                }
            }

            // Declining stops the ringer; the session stays connected.
            private void onDeclineCall(DialogInterface dialog, int which) {
                stopRinger();
                dialog.cancel();
            }

            // Accepting asks for permissions before anything is published; the dialog closes
            // without waiting for the result.
            private void onAcceptCall(Stream stream, DialogInterface dialog, int which) {
                requestPermissionsThenPublish(stream);
                dialog.cancel();
            }

            @Override
            public void onStreamDropped(Session session, Stream stream) {
                Log.d("TEST_VIDEO_NEXMO", "Stream Dropped");
                // A dropped stream tears down the subscriber, publisher and local preview.
                cleanupVideo();
            }

            @Override
            public void onError(Session session, OpentokError opentokError) {
                Log.d("TEST_VIDEO_NEXMO", "Session error: " + opentokError.getMessage());
            }
        });

        session.connect(token);
    }

    public final void requestPermissionsThenPublish(Stream stream) {
        // Assumes the context is an Activity, which the permission request needs.
        Activity act = (Activity) context;
        new PermissionRequester(act)
                .request(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> publishIfGranted(stream, granted), error -> {
                    stopRinger();
                    logPermissionError(error);
                });
    }

    /**
     * callHandler is created only when a stream arrives, so this may run only after
     * onStreamReceived.
     */
    public final void stopRinger() {
        callHandler.stopRinging();
    }

    public final void cleanupVideo() {
        // Unsubscribe and unpublish happen only while a subscriber exists; the local preview is
        // hidden in every case.
        if (subscriber != null) {
            session.unsubscribe(subscriber);
            session.unpublish(publisher);

            subscriber = null;
        }

        hideLocalVideo();
    }

    public final void hideLocalVideo() {
        mLocalVideo.removeAllViews();
        mLocalVideoCard.setVisibility(View.INVISIBLE);
    }

    /**
     * A new publisher is built on each accepted call before the call starts.
     */
    public final void initPublisher(Stream stream) {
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

        startVideoCall(stream);
    }

    public final void startVideoCall(Stream stream) {

        Log.d("TEST_VIDEO_NEXMO", "updateUI called");

        ((Activity) context).runOnUiThread(() -> {
            showLocalVideo();
        });

        // start subscribing and publishing
        session.publish(publisher);
        // A subscriber is created only when none exists, so a repeated call does not subscribe
        // twice.
        if (subscriber == null) {
            subscriber = new Subscriber.Builder(context, stream).build();
            session.subscribe(subscriber);
        }

        RxView.clicks(mLocalVideoCard).subscribe(
                o -> onLocalVideoCycleClicked(o)
        );

        // Bringing the hang-up button to the front keeps it above the local video view that was
        // just added.
        mHangouthBtn.bringToFront();

        RxView.clicks(mHangouthBtn).subscribe(
                o -> onHangupClicked(o)
        );

        // stop ringer
        callHandler.stopRinging();

        Log.d("TEST_VIDEO_NEXMO", "updateUI end");
    }

    private static void logPermissionError(Throwable t) throws Exception {
        Log.d("TEST-PERM", "BasePerms aquiring perms error: " + t.toString());
    }

    /**
     * Publishing starts only when every requested permission was granted; otherwise the ringer is
     * stopped.
     */
    private void publishIfGranted(Stream stream, Boolean granted) throws Exception {
        if (granted) {
            initPublisher(stream);
        } else {
            stopRinger();
        }
    }

    public final String buildAlertMessage() {
        String alertText = "";

        Log.d("UPDATE-TEST"," --> getTextMessage : ");

        // A missing status is treated as empty, which takes the non-update branch.
        if (alertExtras.getString("EXTRA_ALERT_STATUS") == null) {
            alertText = "";
        } else {
            alertText = alertExtras.getString("EXTRA_ALERT_STATUS");
        }

        // "UPDATE" builds the relocated-victim text with the meeting point; any other status
        // builds the direct-location text; both show the address in bold.
        if (alertText.equals("UPDATE")) {
            Log.d("UPDATE-TEST"," --> update : ");
            alertText = context.getString(R.string.update_victim_located) + context.getString(R.string.update_victim_located_rdv) + "<br><br><b> " + alertExtras.getString("address") + "</b> <br>";
            // Expects an accuracy string in the extras; an empty one leaves the accuracy line out.
            if (!alertExtras.getString("accuracy").equals("")) {
                Log.d("UPDATE-TEST"," --> update : " + alertExtras.getString("accuracy") + " " + context.getString(R.string.accuracy));
                alertText += context.getString(R.string.accuracy) + " " + alertExtras.getString("accuracy");
            }
        } else {
            alertText = context.getString(R.string.directly_victim_located) + "<br><br><b> " + alertExtras.getString("address") + "</b> <br>";
            if (!alertExtras.getString("accuracy").equals("")) {
                alertText += context.getString(R.string.accuracy) + " " + alertExtras.getString("accuracy");
            }
        }

        return alertText;
    }

    public void stopCountdown() {
        Log.d("TEST_ALERT", "Thread interrupt");
        if (interruptTimer != null) {
            interruptTimer.cancel();
        }

        // Marks the countdown as interrupted and drops the shared timer reference even when no
        // timer was running.
        interrupted = true;
        interruptTimer = null;
    }

    public final void showVictimMarker() {
        // Reads the coordinates from alertExtras, so loadExtras must have run first.
        double victimLat = alertExtras.getDouble("victimLat");
        double victimLon = alertExtras.getDouble("victimLon");
        LatLng position = new LatLng(victimLat, victimLon);

        victimMarkerShown = true;

        // The marker is placed 500 ms later.
        new Handler().postDelayed(() -> showMarkerAt(position), 500);
    }

    private void showMarkerAt(LatLng position) {
        // Clearing all markers first leaves the victim marker as the only marker on the map.
        mapController.getMarkersManager().clearMarkers();
        googleMap.addMarker(new MarkerOptions().position(position).icon(MarkerIcons.redIcon(context)));
    }
}
