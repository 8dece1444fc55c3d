package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.report.view.ReportView;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 8: "Report" sends a problem, a comment and an e-mail; an incomplete form is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportAedTest {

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
    public void reportReachesTheServer() throws Exception {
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
        map.getAedDetailSheet().getCustomBottomMenuAed().navButtons[3].itemLayout.performClick();
        Host.run(500);

        ReportView report = (ReportView) Host.app().getNavigator().getCurrentScreen();
        Menu menu = ((Toolbar) report.getView().findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_send, 0);
        Host.run(300);
        assertTrue(Host.shows(activity, activity.getString(R.string.aed_add_validation_error)));
        assertTrue(server.reports().isEmpty());

        Bundle outOfOrder = new Bundle();
        outOfOrder.putInt("AED_REPORT_TYPE", 2); // third choice: out of order
        Host.find(report.getView(), Spinner.class).get(0).setValue(outOfOrder);
        List<MaterialText> texts = Host.find(report.getView(), MaterialText.class);
        texts.get(0).setText("The cabinet is locked");
        texts.get(1).setText("walker@example.org");
        menu.performIdentifierAction(R.id.action_send, 0);
        Host.waitUntil(() -> !server.reports().isEmpty());
        Host.run(300);

        assertEquals(1, server.reports().size());
        StandInServer.Report sent = server.reports().get(0);
        assertEquals(String.valueOf(aedId), sent.aedId());
        assertEquals("7", sent.problem());
        assertEquals("The cabinet is locked", sent.description());
        assertEquals("walker@example.org", sent.email());
        assertEquals(Host.app().getAppState().account.getUdid(), sent.udid());
        assertFalse(menu.findItem(R.id.action_send).isVisible());
    }
}
