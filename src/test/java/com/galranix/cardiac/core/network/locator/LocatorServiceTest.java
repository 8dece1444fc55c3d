package com.galranix.cardiac.core.network.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Job 23: an alert pushed to a registered responder reaches LocatorService (as
 * Application.startLocatorService hands it: the push's text typed by the push handler). With the
 * responder's position 300 m away (inside the 1 km radius) the alert is logged at the stand-in,
 * stored, and the alert dialog opens; 50 km away it is refused as too far (an engagement with
 * accept=false).
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorServiceTest {

    static final double LAT = 48.8566;
    static final double LON = 2.3522;

    private static StandInServer server;
    private Application app;
    private String udid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("cardiac.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        udid = server.addAccount("+33600000023", "Ada", "Responder");
        app.getAppState().account.setUdid(udid);
        app.getAppState().account.setDeviceId(udid);
        app.getAppState().account.markRegistered();
        Host.signIn();
    }

    @Test
    public void nearAlertIsLoggedAndShownFarAlertIsRefused() throws Exception {
        // Near: the responder is 300 m north of the alert.
        StandInServer.Alert near = server.startAlert(udid, LAT, LON, false);
        LocatorService service = startService(Host.pushBundle(near.pushData()));
        deliverFix(service, new LatLng(LAT + 300 / 111_320.0, LON));

        Host.waitUntil(() -> !server.events("alertLog").isEmpty());
        assertEquals(String.valueOf(near.id()), server.events("alertLog").get(0).values().get("alertId"));
        Bundle stored = app.getAppState().alert.getAlert();
        assertNotNull(stored);
        assertEquals(near.id(), stored.getLong("alertId"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(InterventionDialog.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getExtras().containsKey("latSamaritain"));
        assertEquals(near.pushData().get("address"), dialog.getStringExtra("address"));

        // Far: 50 km away, refused.
        StandInServer.Alert far = server.startAlert(udid, LAT, LON, false);
        LocatorService farService = startService(Host.pushBundle(far.pushData()));
        deliverFix(farService, new LatLng(LAT + 50_000 / 111_320.0, LON));

        Host.waitUntil(() -> !server.events("engagement").isEmpty());
        Map<String, String> refusal = server.events("engagement").get(0).values();
        assertEquals(String.valueOf(far.id()), refusal.get("alertId"));
        assertEquals("false", refusal.get("accept"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The service as started with the alert; the position fix is handed to it directly. */
    LocatorService startService(Bundle extras) {
        Intent intent = new Intent(app, LocatorService.class);
        intent.putExtras(extras);
        LocatorService service = Robolectric.buildService(LocatorService.class, intent).create().get();
        service.extras = extras;
        return service;
    }

    /** What the service does with the first fix of its location request (onLocatorResult). */
    static void deliverFix(LocatorService service, LatLng position) {
        service.locationReceived = true;
        service.samaritanLocation = position;
        service.updateLocation(position);
    }
}
