/*
 * Builds the map screen from an AED passed in the arguments under "EXTRA_AED". Its position, name
 * and address feed a CustomMap builder and an address card. A separate directions card shows the
 * first route step reported by the direction callback. The card's action button sends the shared
 * arguments bundle and the current step to an EngagementPresenter. A MyLocationPresenter is
 * created at the end of onCreateView, started in onResume and stopped in onPause. Zoom buttons are
 * wired only once the map reports ready.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.map.view;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;
import unnamed.EngagementPresenter;
import unnamed.MyLocationPresenter;
import unnamed.NavigationListener;

/**
 * Displays the alert's AED on a map with directions.
 *
 */
public class AlertMap extends BaseFragment {


    /**
     * Package-private so AlertMap_ViewBinding can assign these views and clear them again on
     * unbind.
     */
    @BindView(R.id.alertMapView)  CustomMap mMapView;

    @BindView(R.id.addressCard)  FormCard mAddressCard;
    @BindView(R.id.directionsCard)  FormCard mDirectionsCard;
    /**
     * These three views come from the separately inflated directions card in onCreateView, not
     * from the binding.
     */
    public ImageView directionImage;
    public TextView directionText;
    public CardAction directionsAction;

    @BindView(R.id.zoomOut)  FloatingActionButton mZoomOut;
    @BindView(R.id.zoomIn)  FloatingActionButton mZoomIn;
    @BindView(R.id.helpBtn)  FloatingActionButton mHelpBtn;

    public MyLocationPresenter mapController;
    public EngagementPresenter directionsPresenter;
    /**
     * Navigation step sent with each directions click. It starts at 1 and changes only through
     * setDirectionStatus.
     */
    public int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "Alert Map";
        layoutId = R.layout.frag_alert_map;
        screen = new NavigationListener(1, "Alert Map");
        super.onCreate(savedInstanceState);
    }

    /**
     * Accepts every marker. The method is passed as a reference to the map's marker listener.
     */
    public static boolean isMarkerClickable(Marker marker) {
        return true;
    }

    /**
     * Static accessors let the anonymous DirectionCallback reach the views through AlertMap.this.
     */
    public static TextView getDirectionText(AlertMap map) { return map.directionText; }
    public static ImageView getDirectionImage(AlertMap map) { return map.directionImage; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);


        // arguments is the same bundle later handed to handleFirstResponderAction in
        // showDirections, so keys added here and below travel with it.
        arguments.putString("udid", appContainer.getAppState().account.getUdid());
        directionsPresenter.loadArguments(arguments);

        // Add Aed info as arguments from Alert Detail
        Aed aed = (Aed) arguments.getSerializable("EXTRA_AED");

        TextView addressText;
        // Map setup and the address card happen only when an AED was passed. The directions card
        // below is built in either case.
        if (aed != null) {
            // The AED position is stored as "lat" and "lon" in the same bundle that setSavedBundle
            // receives.
            arguments.putDouble("lat", aed.getLat());
            arguments.putDouble("lon", aed.getLon());

            LatLng aedLatLng = new LatLng(aed.getLat(), aed.getLon());

            mMapView.setInitialLocation(aedLatLng)
                .requestMyLocation()
                .setSavedBundle(arguments)
                .setAroundMeRequested(true)
                .setMarkerClickListener(AlertMap::isMarkerClickable)
                .setLocationProvider(appContainer)
                .setSheetPresenter(this)
                .initPresenter(context, this)
                .setDirectionCallback(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        Log.d("TEST-DIR", "Raw Directions : " + rawBody);

                        // With no route, the callback leaves the card's text and icon as they
                        // were. Otherwise it shows only the first step of the first leg of the
                        // first route.
                        if (direction.getRouteList() == null || direction.getRouteList().isEmpty())
                            return;
                        Route route = direction.getRouteList().get(0);
                        Leg leg = route.getLegList().get(0);
                        Step step1 = leg.getStepList().get(0);

                        String directionString = step1.getManeuver();
                        String instructions = step1.getHtmlInstruction();
                        // Html.fromHtml turns the step's HTML instruction into styled text, so
                        // tags such as bold are rendered and not printed.
                        getDirectionText(AlertMap.this).setText(Html.fromHtml(instructions));
                        // The maneuver string picks the arrow icon through getManeuverIcon, which
                        // also covers a null maneuver.
                        getDirectionImage(AlertMap.this).setImageResource(getManeuverIcon(directionString));
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        // Failures are ignored
                    }

                })
                .setupMapReady(m -> setupZoomButtons(m));

            // User Address
            LinearLayout l = new LinearLayout(context);
            // The name and the composed address are stacked vertically, with a divider drawn only
            // between them.
            l.setOrientation(LinearLayout.VERTICAL);
            l.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            l.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_vertical_2dp));

            addressText = new TextView(context);
            addressText.setText(aed.getName());
            addressText.setTextColor(ContextCompat.getColor(context, android.R.color.black));

            TextView addressComposed = new TextView(context);
            StringBuffer address = new StringBuffer();

            // Non-null parts are joined with ", ". For example, address "1 Main St", zip null and
            // city "Lyon" give "1 Main St, Lyon". With a null address and zip "75001", the text
            // is "75001".
            if (aed.getAddress() != null)
                address.append(aed.getAddress());

            if (aed.getZipCode() != null)
                address.append((address.length() > 0 ? ", " : "") + aed.getZipCode());

            if (aed.getCity() != null)
                address.append((address.length() > 0 ? ", " : "") + aed.getCity());

            addressComposed.setText(address.toString());
            addressComposed.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            l.addView(addressText);
            l.addView(addressComposed);

            // The card gets no title or field views. Its content is only the name and address
            // layout.
            mAddressCard.setTitle(null)
                    .setContentView(l)
                    .setFieldViews(null)
                    .build();

        }


        // No parent is passed, so nothing is attached to a parent here. mainLayout is taken out of
        // directionsLayout and used as the directions card content.
        RelativeLayout directionsLayout = (RelativeLayout) inflater.inflate(R.layout.frag_alert_map_directions_card, null, false);

        // directionsAction and the two views below are looked up in directionsLayout before
        // mainLayout is handed to the card.
        directionsAction = (CardAction) directionsLayout.findViewById(R.id.btn);
        RelativeLayout mainLayout = directionsLayout.findViewById(R.id.mainLayout);

        directionText = (TextView) directionsLayout.findViewById(R.id.directionText);
        directionImage = (ImageView) directionsLayout.findViewById(R.id.directionImage);

        mDirectionsCard.setTitle(null)
                .setContentView(mainLayout)
                .setContentPadding(0)
                .setFieldViews(null)
                .build();

        directionsAction.setClickListener(this::onDirectionsClicked);

        // Starts at step 1 with the "on my way" label. The next call to setDirectionStatus changes
        // both.
        setDirectionStatus(1, R.string.engagement_on_my_way);


        // Created at the end of onCreateView, which the fragment lifecycle runs before onResume,
        // so start() finds it set.
        mapController = new MyLocationPresenter(context, mMapView);

        return rootView;
    }

    /**
     * Runs from setupMapReady, so until the map is ready the zoom buttons have no listeners and
     * taps do nothing.
     */
    private void setupZoomButtons(GoogleMap map) {
        mZoomIn.setOnClickListener(this::onZoomInClicked);
        mZoomOut.setOnClickListener(AlertMap::onZoomOutClicked);
    }

    private void onZoomInClicked(View view) {
        Log.d("TEST-ZOOM", "Zoom in clicked");
        zoomToMyPosition();
    }

    /**
     * Zoom out only writes a log line and does not change the map.
     */
    public static void onZoomOutClicked(View view) {
        Log.d("TEST-ZOOM", "Zoom out called");
    }

    private void onDirectionsClicked(View view) {
        showDirections(view);
    }



    // Left turns get the back arrow, everything else the forward arrow
    public int getManeuverIcon(String maneuver) {
        // For example, "turn-left" or "turn-slight-left" gives the back arrow, while "turn-right",
        // any other value or null gives the forward arrow.
        int resource = R.drawable.ic_arrow_forward_black_24px;

        if (maneuver == null)
            return resource;

        if (maneuver.equals("turn-slight-left") || maneuver.equals("turn-left"))
            resource = R.drawable.ic_arrow_back_black_24px;

        return resource;
    }


    public void showDirections(View view) {
        // The action is disabled before the presenter call, and nothing in this class enables it
        // again.
        directionsAction.disable();
        directionsPresenter.handleFirstResponderAction(view, arguments, step);
    }

    public void setDirectionStatus(int navStep, int titleId) {
        // The step stored here is what the next showDirections sends to the presenter.
        step = navStep;
        directionsAction.setText(titleId);
    }


    // Move the map to my position
    public void zoomToMyPosition() {
        LatLng myLatLng = mMapView.getMyPosition();

        // Centers on the map's own position at zoom level 18, then marks the location reported by
        // mapController.
        mMapView.zoomTo(18, myLatLng);

        // Show my current location
        mMapView.showLocation(mapController.getCurrentLocation());
    }


    @Override
    public void onResume() {
        // Location updates run only while the fragment is resumed, because onPause stops them.
        mapController.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapController.stop();
        super.onPause();
    }
}
