package com.galranix.cardiac.core.network.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * An alert pushed to a registered responder goes from the push handler, through
 * Application.startLocatorService, to LocatorService, which takes one position. 300 m from the
 * victim (inside the alert's radius) the alert is logged at the stand-in for this responder,
 * stored, and the alert dialog opens; 50 km away it is refused as too far.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorServiceTest {

    private static StandInServer server;
    private Application app;
    private String udid;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void signIn() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        udid = Host.registeredUser(server);
        Host.signIn();
    }

    @Test
    public void nearAlertIsLoggedAndShownFarAlertIsRefused() throws Exception {
        StandInServer.Alert near = server.startAlert(udid, Host.LAT, Host.LON, false);
        receive(near, Host.LAT + 300 / 111_320.0);

        Host.waitUntil(() -> !server.events("alertLog").isEmpty());
        Map<String, String> log = server.events("alertLog").get(0).values();
        assertEquals(String.valueOf(near.id()), log.get("alertId"));
        assertEquals(udid, log.get("udid"));
        Bundle stored = app.getAppState().alert.getAlert();
        assertNotNull(stored);
        assertEquals(near.id(), stored.getLong("alertId"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(InterventionDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(near.pushData().get("address"), dialog.getStringExtra("address"));

        StandInServer.Alert far = server.startAlert(udid, Host.LAT, Host.LON, false);
        receive(far, Host.LAT + 50_000 / 111_320.0);

        Host.waitUntil(() -> !server.events("engagement").isEmpty());
        Map<String, String> refusal = server.events("engagement").get(0).values();
        assertEquals(String.valueOf(far.id()), refusal.get("alertId"));
        assertEquals("false", refusal.get("accept"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The alert's push reaches the push handler; the service it starts runs with the responder at
     * the given latitude.
     */
    private void receive(StandInServer.Alert alert, double responderLat) throws InterruptedException {
        Host.allowLocation(responderLat, Host.LON);
        Host.pushAlert(alert.pushData());
    }
}
