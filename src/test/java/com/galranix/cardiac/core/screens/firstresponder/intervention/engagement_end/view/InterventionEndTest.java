package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_end.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlertAed;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 27: at the end of an intervention (an untrained responder who brought the AED) the AED mode
 * clears the alert and opens InterventionEnd with its thanks; OK there closes the task.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionEndTest {

    private static StandInServer server;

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
    public void theEndClearsTheAlertAndOkClosesTheTask() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        app.getAppState().account.markRegistered();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof Search);
        Bundle alert = new Bundle();
        alert.putLong("alertId", 27);
        app.getAppState().alert.saveAlert(alert);

        // The AED mode of the map Search shows (the map holds the mode's views).
        Search search = (Search) app.getNavigator().getCurrentScreen();
        new ModeAlertAed(app, activity, search.getMapView(), search.getMapView()).openInterventionEnd();
        assertNull(app.getAppState().alert.getAlert());

        Intent end = shadowOf(activity).getNextStartedActivity();
        assertNotNull(end);
        assertEquals(InterventionEnd.class.getName(), end.getComponent().getClassName());
        InterventionEnd screen = Robolectric.buildActivity(InterventionEnd.class, end).setup().get();
        assertEquals(app.getString(R.string.bs_untrained_end_message),
                ((TextView) screen.findViewById(R.id.extra_text)).getText().toString());

        screen.findViewById(R.id.ok).performClick();
        Host.waitUntil(screen::isFinishing);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof Search);
    }
}
