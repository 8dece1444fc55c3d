package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.report.view.ReportView;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** "Report" sends a problem, a comment and an e-mail; an incomplete form is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportAedTest {

    static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void reportReachesTheServer() throws Exception {
        // seedAround returns the ids of the AEDs it adds; the first one is the AED being reported.
        long aedId = server.seedAround(Host.LAT, Host.LON).get(0);
        Host.userAtHome(server);
        Activity activity = Host.openApp();
        CustomMap map = Host.searchMap();
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(aedId) != null);
        Host.tapMarker(map, aedId);
        // The fourth button of the AED's action bar opens the report screen.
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
        // The spinner's index 2 reaches the server as problem code 7.
        assertEquals("7", sent.problem());
        assertEquals("The cabinet is locked", sent.description());
        assertEquals("walker@example.org", sent.email());
        assertEquals(Host.app().getAppState().account.getUdid(), sent.udid());
        assertFalse(menu.findItem(R.id.action_send).isVisible());

        // A server that takes the request and never answers: after three seconds the send gives up
        // with the connection message.
        int port = server.port();
        server.stop();
        try (ServerSocket silent = new ServerSocket()) {
            // Set before bind so the port just released can be bound again at once.
            silent.setReuseAddress(true);
            // accept is never called, so connections to this socket complete at the TCP level but
            // no request is read or answered.
            silent.bind(new InetSocketAddress("127.0.0.1", port));
            Host.find(report.getView(), Spinner.class).get(0).setValue(outOfOrder);
            texts.get(0).setText("Still locked");
            texts.get(1).setText("walker@example.org");
            menu.performIdentifierAction(R.id.action_send, 0);
            // Waits past the three-second limit, then idles the main looper so the failure's toast
            // is posted.
            Host.run(3500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(activity.getString(R.string.connection_issue_reconnect_and_retry), ShadowToast.getTextOfLatestToast());
        }
    }
}
