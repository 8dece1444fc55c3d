package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 24: the alert dialog shows the alert's type and the walking time to it (Distance Matrix at
 * the stand-in); accepting tells the stand-in (which answers with the video session), stores it and
 * opens MainActivity in victim mode - or AED mode when the alert names an AED to fetch first;
 * declining sends the refusal and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionDialogTest {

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
        udid = server.addAccount("+33600000024", "Ada", "Responder");
        app.getAppState().account.setUdid(udid);
        app.getAppState().account.markRegistered();
        Host.signIn();
    }

    @Test
    public void showsTheAlertAndAcceptingOpensTheMapToTheVictimOrAed() throws Exception {
        StandInServer.Alert alert = server.startAlert(udid, LAT, LON, false);
        InterventionDialog dialog = Robolectric.buildActivity(InterventionDialog.class, alertIntent(alert.id(), 3, null)).setup().get();

        assertEquals(app.getString(R.string.message_samaritain_3), dialog.mAlertTypeText.getText().toString());
        Host.waitUntil(() -> dialog.mInfoLayoutRoute.getVisibility() == View.VISIBLE);
        assertTrue(dialog.mDurationWalk.getText().toString().endsWith(" min."));
        assertTrue(dialog.mDistance.getText().toString().endsWith(" m."));

        dialog.findViewById(R.id.accept).performClick();
        Host.waitUntil(() -> dialog.isFinishing());
        List<StandInServer.Event> engagements = server.events("engagement");
        assertEquals("true", engagements.get(engagements.size() - 1).values().get("accept"));
        assertEquals("session-" + alert.id(), app.getAppState().alert.getVideoSessionId());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("FRAGMENT_SEARCH", main.getStringExtra("EXTRA_START_SCREEN"));
        assertEquals("EXTRA_ACTION_ENGAGE_RESPONDER", main.getStringExtra("EXTRA_ACTION"));
        assertEquals(LAT, main.getDoubleExtra("victimLat", 0), 1e-9);

        // An alert naming an AED to fetch first opens AED mode.
        StandInServer.Alert aedAlert = server.startAlert(udid, LAT, LON, false);
        InterventionDialog aedDialog = Robolectric.buildActivity(InterventionDialog.class, alertIntent(aedAlert.id(), 1, "42")).setup().get();
        aedDialog.findViewById(R.id.accept).performClick();
        Host.waitUntil(() -> aedDialog.isFinishing());
        Intent aedMain = shadowOf(app).getNextStartedActivity();
        assertEquals("EXTRA_ACTION_ENGAGE_RESPONDER_AED", aedMain.getStringExtra("EXTRA_ACTION"));
        assertEquals("42", aedMain.getStringExtra("waypointId"));
    }

    @Test
    public void decliningSendsTheRefusal() throws Exception {
        StandInServer.Alert alert = server.startAlert(udid, LAT, LON, false);
        InterventionDialog dialog = Robolectric.buildActivity(InterventionDialog.class, alertIntent(alert.id(), 1, null)).setup().get();

        dialog.findViewById(R.id.decline).performClick();
        assertTrue(dialog.isFinishing());
        Host.waitUntil(() -> !server.events("engagement").isEmpty());
        StandInServer.Event refusal = server.events("engagement").get(server.events("engagement").size() - 1);
        assertEquals(String.valueOf(alert.id()), refusal.values().get("alertId"));
        assertEquals("false", refusal.values().get("accept"));
    }

    /** The extras LocatorService opens the dialog with; the responder is 300 m south. */
    static Intent alertIntent(long alertId, int type, String waypointId) {
        Bundle extras = new Bundle();
        extras.putDouble("lat", LAT);
        extras.putDouble("lon", LON);
        extras.putDouble("latSamaritain", LAT - 300 / 111_320.0);
        extras.putDouble("lonSamaritain", LON);
        extras.putLong("alertId", alertId);
        extras.putInt("alertType", type);
        extras.putInt("testMode", 0);
        extras.putString("alertTime", String.valueOf(System.currentTimeMillis() / 1000 - 30));
        extras.putString("address", "1 rue de Rivoli");
        extras.putString("accuracy", "");
        if (waypointId != null) {
            extras.putString("waypointId", waypointId);
            extras.putDouble("waypointLat", LAT + 0.001);
            extras.putDouble("waypointLon", LON);
            extras.putString("waypointAddress", "2 rue de Rivoli");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterventionDialog.class);
        intent.putExtras(extras);
        return intent;
    }
}
