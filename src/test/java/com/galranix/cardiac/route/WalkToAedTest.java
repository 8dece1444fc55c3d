package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * "Direction" on an AED's sheet switches the map to its route mode and draws the walking
 * route, without the loading overlay once the map is drawn, and the next manoeuvre where a finger
 * reaches it. When the route can't be had, the loading ends and the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkToAedTest {

    StandInServer server;
    MainActivity activity;
    long aedId;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void directionDrawsTheWalkingRoute() throws Exception {
        LatLng me = new LatLng(Host.LAT, Host.LON);
        CustomMap map = aedTappedOnTheMap();

        int linesBefore = Host.callsOn(map.googleMap, "addPolyline").size();
        map.getAedDetailSheet().getCustomBottomMenuAed().navButtons[0].itemLayout.performClick();
        Host.waitUntil(() -> Host.callsOn(map.googleMap, "addPolyline").size() > linesBefore);

        assertEquals(4, map.getModeManager().getMode());
        List<Object> lines = Host.callsOn(map.googleMap, "addPolyline");
        List<LatLng> route = ((PolylineOptions) lines.get(lines.size() - 1)).getPoints();
        LatLng aed = new LatLng(server.aed(aedId).lat(), server.aed(aedId).lon());
        assertEquals(me, route.get(0));
        assertNear(aed, route.get(route.size() - 1));
        // The line follows the streets of the Directions answer (north first, then east to the
        // AED), not a straight line from me to the AED.
        assertTrue(route.size() > 2);
        assertNear(new LatLng(aed.latitude, me.longitude), route.get(1));
        // Once the map has drawn the route, the loading overlay goes.
        Host.waitUntil(() -> !activity.isLoadingVisible());
        // The next manoeuvre shows where nothing covers it: a finger on it touches that card.
        View directions = map.findViewById(R.id.mapModeRoute).findViewById(R.id.directionsCard);
        List<Integer> touched = new ArrayList<>();
        directions.setOnTouchListener((view, event) -> {
            touched.add(event.getAction());
            return false;
        });
        Host.run(1000);
        Host.touch(directions);
        assertTrue(touched.contains(MotionEvent.ACTION_DOWN));
    }

    @Test
    public void aRouteThatCannotBeFetchedEndsTheLoadingWithAMessage() throws Exception {
        CustomMap map = aedTappedOnTheMap();

        server.stop();
        map.getAedDetailSheet().getCustomBottomMenuAed().navButtons[0].itemLayout.performClick();
        Host.waitUntil(() -> Host.shows(activity, activity.getString(R.string.connection_issue)));
        assertFalse(activity.isLoadingVisible());
    }

    /** A user at home opens the app and taps the marker of an AED around. */
    private CustomMap aedTappedOnTheMap() throws Exception {
        aedId = server.seedAround(Host.LAT, Host.LON).get(0);
        Host.userAtHome(server);
        activity = (MainActivity) Host.openApp();
        CustomMap map = Host.searchMap();
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(aedId) != null);
        Host.tapMarker(map, aedId);
        return map;
    }

    static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }
}
