package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: "Validate" confirms an AED within 1 km; farther away the app says so and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class ValidateAedTest {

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
    public void validatesOnlyWithinOneKilometre() throws Exception {
        LatLng me = new LatLng(48.8566, 2.3522);
        long near = server.seedAround(me.latitude, me.longitude).get(0);
        long far = server.addAed("Station AED", me.latitude + 0.03, me.longitude); // about 3.3 km north
        Host.registeredUser(server);
        Host.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(500);
        Host.readyMaps(activity);
        CustomMap map = ((Search) Host.app().getNavigator().getCurrentScreen()).getMapView();
        map.setMyPosition(me);
        CustomBottomMenuAed.findCurrentPlace(me, map);
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(far) != null);
        CustomBottomMenuAed menu = map.getAedDetailSheet().getCustomBottomMenuAed();

        Host.tapMarker(map, far);
        menu.navButtons[2].itemLayout.performClick();
        Host.run(300);
        assertTrue(Host.shows(activity, activity.getString(R.string.away_from_aed)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Host.tapMarker(map, near);
        menu.navButtons[2].itemLayout.performClick();
        Host.run(300);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> server.aed(near).isValidated());

        assertTrue(server.aed(near).isValidated());
        assertEquals(1, server.validations().size());
        assertEquals(1, (int) map.getClickedAed().getValidate());
        assertTrue(Host.shows(activity, activity.getString(R.string.confirmed_aed)));
    }
}
