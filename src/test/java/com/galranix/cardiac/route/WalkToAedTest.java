package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.route.ModeRoute;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.CustomMapModeController;

/** Job 6: "Direction" on an AED's sheet shows the walking route and its next manoeuvre. */
@RunWith(RobolectricTestRunner.class)
public class WalkToAedTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("cardiac.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void directionDrawsTheWalkingRoute() throws Exception {
        LatLng me = new LatLng(48.8566, 2.3522);
        long aedId = server.seedAround(me.latitude, me.longitude).get(0);
        Host.registeredUser(server);
        Host.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(500);
        Host.readyMaps(activity);
        CustomMap map = ((Search) Host.app().getNavigator().getCurrentScreen()).getMapView();
        map.setMyPosition(me);
        CustomBottomMenuAed.findCurrentPlace(me, map);
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(aedId) != null);
        Host.tapMarker(map, aedId);

        int linesBefore = Host.callsOn(map.googleMap, "addPolyline").size();
        map.getAedDetailSheet().getCustomBottomMenuAed().navButtons[0].itemLayout.performClick();
        Host.waitUntil(() -> Host.callsOn(map.googleMap, "addPolyline").size() > linesBefore);

        assertEquals(4, map.getModeManager().getMode());
        List<Object> lines = Host.callsOn(map.googleMap, "addPolyline");
        List<LatLng> route = ((PolylineOptions) lines.get(lines.size() - 1)).getPoints();
        assertEquals(me, route.get(0));
        assertEquals(server.aed(aedId).lat(), route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(server.aed(aedId).lon(), route.get(route.size() - 1).longitude, 1e-5);
        ModeRoute mode = ((CustomMapModeController) map.getModeManager()).routeMode;
        // The stand-in's walking route starts by heading north (the AED is north-east of me).
        assertTrue(mode.directionTextView.getText().toString().startsWith("Head north"));
    }
}
