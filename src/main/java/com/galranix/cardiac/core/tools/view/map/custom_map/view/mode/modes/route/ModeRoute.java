/*
 * Drives the map's route mode: when an Aed has been clicked, it asks the Google Directions service
 * for a walking route from the user's position. On success it draws a dashed polyline, fits the
 * camera when needed, and fills and slides in the address card, the first-step directions card and
 * the button column. Map clicks toggle those views in and out, and bottom-sheet states hide or
 * show them. The flags directionsShown, needsCameraFit and cardsHidden carry state between these
 * callbacks, and exitMode waits for the hide animation before handing off to the base exit.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.route;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.constant.TransportMode;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.AfprLogger;
import unnamed.AnimatorFactory;
import unnamed.BaseMapPresenter;
import unnamed.CardHelper;
import androidx.core.content.ContextCompat;
import unnamed.LifecycleProvider;
import unnamed.MapController;
import unnamed.MapInteractionListener;
import unnamed.MapModeListener;
import unnamed.MapStateHolder;
import unnamed.ApiKeys;
import unnamed.ManeuverIcons;
import unnamed.PathHelper;
import unnamed.AppContainer;

/**
 * Receives route results as the DirectionCallback passed to GoogleDirection, and map, mode and
 * sheet events through the listener interfaces.
 */
public class ModeRoute extends BaseMapPresenter implements DirectionCallback, MapModeListener, MapInteractionListener {



  @BindView(R.id.addressCard)
  FormCard mAddressCard;

  @BindView(R.id.directionsCard)
  FormCard mDirectionsCard;

  @BindView(R.id.zoomOut)
  FloatingActionButton mZoomOut;

  @BindView(R.id.zoomIn)
  FloatingActionButton mZoomIn;

  @BindView(R.id.fabsLayout)
  CoordinatorLayout mFabsLayout;


  /**
   * Set in onDirectionsLayoutInflated; displayFirstStep writes the step text and maneuver icon
   * into these two views.
   */
  public ImageView directionImageView;
  public TextView directionTextView;
  /**
   * When non-null, onDirectionFailure forwards failures here instead of showing the connection
   * message.
   */
  public DirectionCallback fallbackDirectionCallback;
  public LatLng destination;
  /**
   * Two-element [start, destination] array, rebuilt by requestDirections and again by
   * fitRouteBounds from the current position.
   */
  public LatLng[] routePoints;
  /**
   * False until the first successful route, which does the one-time card setup in
   * displayFirstStep.
   */
  public boolean directionsShown;
  public PathHelper pathHelper;
  public Bundle mapBundle;

  // -----------------------------------------------------------------------------------------------------------------------------
  // ALL THE ROUTE SECTION
  // -----------------------------------------------------------------------------------------------------------------------------

  public Polyline routePolyline;
  public boolean routeRequested;
  public PolylineOptions polylineOptions;

  /**
   * When true, the next successful response fits the camera and clears the flag; exitMode, the
   * recenter button and hideRoute set it again.
   */
  public boolean needsCameraFit;


  /**
   * Looks up the route layout under the given view and binds the annotated view fields inside it.
   */
  public ModeRoute(AppContainer viewHost, Context context, MapController controller, View findViewById) {
    super(viewHost , context, controller, findViewById);
    routeLayout = findViewById.findViewById(R.id.mapModeRoute);
    mapBundle = new Bundle();
    ButterKnife.bind(this, routeLayout);

    fallbackDirectionCallback = null;
    routePolyline = null;
    needsCameraFit = true;
    routeRequested = false;


    // The cast assumes the base presenter's customMap is a CustomMap; otherwise construction
    // throws ClassCastException.
    pathHelper = new PathHelper(this.context, (CustomMap) customMap);

    directionsShown = false;

    // Must follow ButterKnife.bind, which fills mZoomIn and mZoomOut; called earlier, both would
    // still be null.
    bindZoomButtons();

  }


  @Override
  public void onDirectionsLayoutInflated(RelativeLayout sheetView) {

    directionImageView = sheetView.findViewById(R.id.directionImage);
    directionTextView = sheetView.findViewById(R.id.directionText);
  }

  /**
   * Every location update re-requests the route while an Aed is clicked, so the polyline and first
   * step follow the user; the request never asks for the stronger zoom.
   */
  @Override
  public void onLocationChanged(double latitude, double longitude) {
    LatLng position = new LatLng(latitude, longitude);
    if (customMap.getClickedAed() != null) {
      if (!routeRequested) {
        routeRequested = true;
      }
      requestDirections(position, false);
    }
  }

  /**
   * Toggles the cards: slides them out if shown, otherwise slides them back in.
   */
  @Override
  public void onMapClicked(LatLng latLng) {

    if (!cardsHidden) {
      animateCardsOut();
    } else {
      showCards();
    }
  }

  /**
   * Marks the camera for refitting so re-entering the mode fits the new route.
   */
  @Override
  public void exitMode() {

    needsCameraFit = true;
    hideRoute(new Animator.AnimatorListener() {
      @Override
      public void onAnimationCancel(Animator animation) {}

      @Override
      public void onAnimationEnd(Animator animation) {
        // The base exit runs only once the cards have finished sliding out and the polyline is
        // removed.
        ModeRoute.super.exitMode();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {}

      @Override
      public void onAnimationStart(Animator animation) {}
    });
  }

  // Requests walking directions from the given start point to the clicked AED
  public void requestDirections(LatLng myPos, boolean zoomMore) {

    // Refreshes destination first, so both routePoints and the request use the currently clicked
    // Aed.
    updateDestinationFromAed();

    LatLng[] localPoints = new LatLng[2];
    localPoints[0] = myPos;
    localPoints[1] = destination;
    routePoints = localPoints;

    Locale language = Locale.getDefault();
    String languageStr = language.getDisplayLanguage();

    Log.d("TEST-DIR","language: "+languageStr);


    // The display name is in the default locale's own language, so a Polish device yields "polski"
    // and maps to "pl"; any other language, such as German, falls back to "en".
    switch (languageStr) {
      case "polski":
        languageStr = "pl";
        break;
      case "français":
        languageStr = "fr";
        break;
      default:
        languageStr = "en";
        break;
    }


    // The response arrives in onDirectionSuccess or onDirectionFailure on this object.
    GoogleDirection.withServerKey(ApiKeys.getDirectionsKey())
        .from(myPos)
        .to(destination)
        .language(languageStr)
        .transportMode(TransportMode.WALKING)
        .execute(this);
  }



  /**
   * Defers fitting until the map reports it has loaded, so the bounds fit uses the map's real
   * size.
   */
  public void fitCameraWhenLoaded(boolean zoomMore) {
    googleMap.setOnMapLoadedCallback(() -> fitRouteBounds(zoomMore));
  }

  private void fitRouteBounds(boolean zoomMore) {
    // Uses the current position rather than the start point the request was made from.
    routePoints = new LatLng[]{customMap.getMyPosition(), destination};

    LatLngBounds.Builder centerBuilder = new LatLngBounds.Builder();
    for (LatLng point : routePoints) {
      centerBuilder.include(point);
    }

    LatLngBounds bounds = centerBuilder.build();
    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    // padding is derived from the screen width
    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, widthPixels,
        context.getResources().getDisplayMetrics().heightPixels, (int) ((int) (widthPixels * 0.12) * 2.5));
    // Only the animated path clears the loading indicator, on both finish and cancel; moveCamera
    // leaves it as it is.
    if (zoomMore) {
      googleMap.animateCamera(update,
          3000,
          new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
              ((MainActivity) activity).setLoadingIndicator(false);
            }

            @Override
            public void onFinish() {
              ((MainActivity) activity).setLoadingIndicator(false);
            }
          }
      );
    } else {
      googleMap.moveCamera(update);
    }
  }

  /**
   * mZoomIn centres on the user's position, while mZoomOut re-requests the route and refits the
   * camera.
   */
  public void bindZoomButtons() {

    mZoomIn.setOnClickListener(view -> onZoomInClicked(view));

    mZoomOut.setOnClickListener(view -> onRecenterClicked(view));
  }

  private void onZoomInClicked(View view) {
    centerOnMyPosition();
  }

  private void onRecenterClicked(View view) {
    // Forces the coming response to refit the camera even after an earlier fit.
    needsCameraFit = true;
    requestDirections(customMap.getMyPosition(), true);
  }

  public void showAddressCard() {
    CardHelper.bindAddressCard(context, customMap.getClickedAed(), mAddressCard);
  }

  public void showDirectionsCard() {
    CardHelper.inflateDirectionsCard(context, mDirectionsCard, this);
  }

  /**
   * Slides all three views in together over 400 ms, starting from the off-screen offsets set in
   * displayFirstStep.
   */
  public void showCards() {
    routeLayout.setVisibility(View.VISIBLE);
    AnimatorSet cardAnim = new AnimatorSet();
    ObjectAnimator animator0 = AnimatorFactory.showBottom(mDirectionsCard);
    ObjectAnimator animator1 = AnimatorFactory.showTop(mAddressCard);
    ObjectAnimator animator2 = AnimatorFactory.showRight(mFabsLayout);
    // Both play calls pair with animator0, so the three animators start at the same moment.
    cardAnim.play(animator0).with(animator1);
    cardAnim.play(animator0).with(animator2);
    cardAnim.setDuration(400);
    routeLayout.invalidate();
    mDirectionsCard.invalidate();
    mAddressCard.invalidate();
    mFabsLayout.invalidate();

    cardAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

        // cardsHidden becomes false only when the animation ends, so a map click during the slide
        // still sees the cards as hidden.
        cardsHidden = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    cardAnim.start();

  }

  /**
   * Reads only the first step of the first leg of the first route; the lists must be non-empty, or
   * get(0) throws.
   */
  public void displayFirstStep(Direction direction, String rawBody) {


    String html_instructions;
    List<Route> routes;
    List<Leg> legs;
    Step step;
    String maneuverString;


    Log.d("TEST-DIR", "Raw Directions : " + rawBody);

    routes = direction.getRouteList();
    legs = routes.get(0).getLegList();
    step = legs.get(0).getStepList().get(0);
    maneuverString = step.getManeuver();


    html_instructions = step.getHtmlInstruction();

    routeLayout.setVisibility(View.VISIBLE);
    mDirectionsCard.setVisibility(View.VISIBLE);
    mAddressCard.setVisibility(View.VISIBLE);
    mFabsLayout.setVisibility(View.VISIBLE);

    // On the first success, the cards are bound and each view is measured and pushed off-screen by
    // its own size. For example, an address card 200 pixels tall gets translationY -200, so
    // showCards slides it down from above.
    if (!directionsShown) {
      directionsShown = true;
      showAddressCard();
      showDirectionsCard();
      directionTextView.setText(Html.fromHtml(html_instructions));
      directionImageView.setImageResource(ManeuverIcons.getIconRes(maneuverString));

      // UNSPECIFIED lets each view report its natural size even if it has not been laid out yet.
      int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      mAddressCard.measure(unspecified, unspecified);
      mAddressCard.setTranslationY(-mAddressCard.getMeasuredHeight());

      mDirectionsCard.measure(unspecified, unspecified);
      mDirectionsCard.setTranslationY(mDirectionsCard.getMeasuredHeight());


      mFabsLayout.measure(unspecified, unspecified);
      mFabsLayout.setTranslationX(mFabsLayout.getMeasuredWidth());
    } else {
      // Later responses refresh only the text, icon and address card, keeping the views where they
      // are.
      directionTextView.setText(Html.fromHtml(html_instructions));
      directionImageView.setImageResource(ManeuverIcons.getIconRes(maneuverString));
      showAddressCard();
    }

    showCards();
  }



  /**
   * Slides the three views out and clears the marker selection so every marker shows again.
   * Removing the polyline, hiding the layout and setting cardsHidden happen only when a listener
   * is given.
   */
  public void hideRoute(AnimatorListener animatorListener) {

    AnimatorSet cardAnim = new AnimatorSet();
    ObjectAnimator animator0 = AnimatorFactory.hideBottom(mDirectionsCard);
    ObjectAnimator animator1 = AnimatorFactory.hideTop(mAddressCard);
    ObjectAnimator animator2 = AnimatorFactory.hideRight(mFabsLayout);
    cardAnim.play(animator0).with(animator1);
    cardAnim.play(animator0).with(animator2);
    cardAnim.setDuration(400);


    customMap.getMarkersManager()
        .clearSelection();

    if (customMap.getMarkersManager() != null) {
      customMap.getMarkersManager()
          .showAllMarkers();
    }



    // With a null listener, as from the sheet's anchor state, the views slide out but the polyline
    // and layout visibility stay as they are.
    if (animatorListener != null) {
      cardAnim.addListener(new AnimatorListener() {
        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
          // Clears the listeners first so this cleanup cannot run a second time for the same
          // animator set.
          cardAnim.removeAllListeners();
          cardsHidden = true;

          if (routePolyline != null) {
            routePolyline.remove();
            needsCameraFit = true;
          }
          routeLayout.setVisibility(View.GONE);

          if (animatorListener != null) {
            animatorListener.onAnimationEnd(animation);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {
        }
      });
    }
    cardAnim.start();
  }


  @Override
  public void onDirectionFailure(Throwable t) {
    // Failures are passed on when a fallback is set; otherwise the loading indicator is cleared and
    // the failure is shown and logged.
    if (fallbackDirectionCallback != null) {
      fallbackDirectionCallback.onDirectionFailure(t);
    } else {
      ((MainActivity) activity).setLoadingIndicator(false);
      viewHost.showMessage(context.getString(R.string.connection_issue));
      AfprLogger.logEvent("TEST", "directions request failed ... " + t);
    }
  }

  /**
   * Draws the route as a line of 20-pixel gaps and 20-pixel dashes, width 5, in the dark primary
   * colour.
   */
  @Override
  public void onDirectionSuccess(Direction direction, String rawBody) {

    Log.d("TEST", "Direction success called, showing dirs");

    Dot dot = new Dot();
    Dash dash = new Dash(20.0F);

    List<PatternItem> pattern = Arrays.asList(new PatternItem[]{new Gap(20.0F), dash});


    // A response that is not OK is only logged; the current line and cards stay unchanged.
    if (direction.isOK()) {
      Route route = direction.getRouteList()
          .get(0);
      Leg leg = route.getLegList()
          .get(0);
      ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();


      if (routePolyline != null) {
        routePolyline.remove();
      }
      this.polylineOptions = DirectionConverter.createPolyline(context, directionPositionList, 5, ContextCompat.getColor(context, R.color.colorPrimaryDark))
          .pattern(pattern);
      routePolyline = googleMap.addPolyline(polylineOptions);

      // The fit happens once per needsCameraFit cycle, so later location updates redraw the line
      // without moving the camera.
      if (needsCameraFit) {
        needsCameraFit = false;
        fitCameraWhenLoaded(true);
      }

      displayFirstStep(direction, rawBody);
    } else {

      AfprLogger.logEvent("TEST", "directions are not ok ... " + rawBody);

    }
  }

  /**
   * Each with-method forwards to the base setter and casts the result, so configuration calls can
   * be chained on a ModeRoute.
   */
  public ModeRoute withStateHolder(MapStateHolder stateHolder) {
    return (ModeRoute) super.setMapState(stateHolder);
  }

  public ModeRoute withActivity(Activity activity) {
    return (ModeRoute) super.setActivity(activity);
  }

  public ModeRoute withDelegate(LifecycleProvider delegate) {
    return (ModeRoute) super.setLifecycleProvider(delegate);
  }

  public ModeRoute withMap(GoogleMap googleMap) {
    return (ModeRoute) super.setMap(googleMap);
  }


  @Override
  public void startMode() {

    // Shows a message, then makes the first route request from the current position through the
    // same path as location updates.
    viewHost.showMessage(context.getString(R.string.feching_address));

    LatLng myPosition = customMap.getMyPosition();

    onLocationChanged(myPosition.latitude, myPosition.longitude);

    // The key returned by clearSelection is selected again, so the same marker stays selected
    // after the reset. A reload of the markers in between leaves no key.
    Long key = customMap.getMarkersManager()
        .clearSelection();

    if (key != null) customMap.getMarkersManager()
        .selectMarker(key);
  }

  @Override
  public void refresh() {

  }

  @Override
  public void onAedMarkerClicked(Marker marker, Aed aed) {

  }

  /**
   * Installs the sheet callback and returns this for chaining.
   */
  public ModeRoute setupSheet() {
    setupSheetCallback();
    return this;
  }

  @Override
  public void setupSheetCallback() {
    // Anchoring the sheet hides the cards; collapsing it brings them back only after a route has
    // been displayed.
    sheetListener = new AedDetailSheet.SheetStateListener() {
      @Override
      public void onInfoClicked() {

      }

      @Override
      public void onHidden() {

      }

      @Override
      public void onAnchorPoint() {
        hideRoute(null);
      }

      @Override
      public void onCollapsed() {
        if (directionsShown) {
          showCards();
        }
      }

      @Override
      public void onSlide(int statePrevious) {
      }

      @Override
      public void onCollapseStarted() {

      }

      @Override
      public void onFullDetailShown() {

      }
    };
    customMap.setSheetCallback(sheetListener);
  }

  /**
   * Zooms to level 18 on the user's position and draws pathHelper's path.
   */
  public void centerOnMyPosition() {
    LatLng myLatLng = customMap.getMyPosition();
    customMap.zoomTo(18, myLatLng);
    customMap.showPath(pathHelper.getPath());
  }

  /**
   * Slides the views out like hideRoute but leaves the polyline, markers and layout visibility
   * untouched; it only sets cardsHidden at the end.
   */
  public void animateCardsOut() {

    AnimatorSet cardAnim = new AnimatorSet();
    ObjectAnimator animator0 = AnimatorFactory.hideBottom(mDirectionsCard);
    ObjectAnimator animator1 = AnimatorFactory.hideTop(mAddressCard);
    ObjectAnimator animator2 = AnimatorFactory.hideRight(mFabsLayout);
    cardAnim.play(animator0).with(animator1);
    cardAnim.play(animator0).with(animator2);
    cardAnim.setDuration(400);


    cardAnim.addListener(new AnimatorListener() {
      public void onAnimationStart(Animator animation) {
      }

      public void onAnimationEnd(Animator animation) {
        cardsHidden = true;
      }

      public void onAnimationCancel(Animator animation) {

      }

      public void onAnimationRepeat(Animator animation) {
      }
    });
    cardAnim.start();
  }

  // UPDATE THE DESTINATION WITH THE CLICKED AED'S COORDINATES
  public void updateDestinationFromAed() {

    Aed clickedAed = customMap.getClickedAed();
    Double lat = clickedAed.getLat();
    Double lng = clickedAed.getLon();
    destination = new LatLng(lat, lng);
  }
}
