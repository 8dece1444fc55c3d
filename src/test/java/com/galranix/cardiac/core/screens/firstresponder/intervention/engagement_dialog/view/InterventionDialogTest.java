package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The alert dialog that a pushed alert opens shows the alert's type and the walking time
 * to it (Distance Matrix at the stand-in); accepting tells the stand-in (which answers with the video session), stores it and
 * opens MainActivity in victim mode - or AED mode when the alert names an AED to fetch first;
 * declining sends the refusal and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionDialogTest {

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
        // The responder is 300 m south of the alerts.
        Host.allowLocation(Host.LAT - 300 / 111_320.0, Host.LON);
    }

    @Test
    public void showsTheAlertAndAcceptingOpensTheMapToTheVictimOrAed() throws Exception {
        StandInServer.Alert alert = server.startAlert(udid, Host.LAT, Host.LON, false);
        Map<String, String> push = new HashMap<>(alert.pushData());
        push.put("alertType", "3");
        InterventionDialog dialog = (InterventionDialog) Host.alertDialog(push);

        assertEquals(app.getString(R.string.message_samaritain_3), dialog.mAlertTypeText.getText().toString());
        Host.waitUntil(() -> dialog.mInfoLayoutRoute.getVisibility() == View.VISIBLE);
        assertTrue(dialog.mDurationWalk.getText().toString().endsWith(" min."));
        assertTrue(dialog.mDistance.getText().toString().endsWith(" m."));

        // Accepted once the sign-in has expired: the app signs in again and the answer gets through.
        server.expireTokens();
        dialog.findViewById(R.id.accept).performClick();
        Host.waitUntil(() -> dialog.isFinishing());
        List<StandInServer.Event> engagements = server.events("engagement");
        assertEquals("true", engagements.get(engagements.size() - 1).values().get("accept"));
        assertEquals("session-" + alert.id(), app.getAppState().alert.getVideoSessionId());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("FRAGMENT_SEARCH", main.getStringExtra("EXTRA_START_SCREEN"));
        assertEquals("EXTRA_ACTION_ENGAGE_RESPONDER", main.getStringExtra("EXTRA_ACTION"));
        assertEquals(Host.LAT, main.getDoubleExtra("victimLat", 0), 1e-9);

        // An alert naming an AED to fetch first opens AED mode.
        long aedId = server.addAed("Town hall AED", Host.LAT + 0.001, Host.LON);
        StandInServer.Alert aedAlert = server.startAlert(udid, Host.LAT, Host.LON, false);
        Activity aedDialog = Host.alertDialog(Host.fetchingAed(aedAlert, server.aed(aedId)));
        aedDialog.findViewById(R.id.accept).performClick();
        Host.waitUntil(() -> aedDialog.isFinishing());
        Intent aedMain = shadowOf(app).getNextStartedActivity();
        assertEquals("EXTRA_ACTION_ENGAGE_RESPONDER_AED", aedMain.getStringExtra("EXTRA_ACTION"));
        assertEquals(String.valueOf(aedId), aedMain.getStringExtra("waypointId"));
    }

    @Test
    public void decliningSendsTheRefusal() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
        TimeZone.setDefault(paris);
        StandInServer.Alert alert = server.startAlert(udid, Host.LAT, Host.LON, false);
        Activity dialog;
        try {
            dialog = Host.alertDialog(alert.pushData());
            // Reading the alert's time leaves the device's time zone as it was.
            assertEquals(paris, TimeZone.getDefault());
        } finally {
            TimeZone.setDefault(deviceZone);
        }

        dialog.findViewById(R.id.decline).performClick();
        assertTrue(dialog.isFinishing());
        Host.waitUntil(() -> !server.events("engagement").isEmpty());
        StandInServer.Event refusal = server.events("engagement").get(server.events("engagement").size() - 1);
        assertEquals(String.valueOf(alert.id()), refusal.values().get("alertId"));
        assertEquals("false", refusal.values().get("accept"));
    }
}
