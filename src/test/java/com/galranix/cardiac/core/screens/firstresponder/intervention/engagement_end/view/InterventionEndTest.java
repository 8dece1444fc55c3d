package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_end.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * At the end of an intervention (an untrained responder who brought the AED: "AED found")
 * the AED mode clears the alert and opens InterventionEnd with its thanks; OK there closes the task.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionEndTest {

    /**
     * Set once by the class rule's callback; it must be static because a ClassRule field is
     * static.
     */
    private static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void theEndClearsTheAlertAndOkClosesTheTask() throws Exception {
        String udid = Host.userAtHome(server);
        Host.signIn();
        // The AED sits 0.001 degrees of latitude north of the user's home point and the alert
        // 0.002, so both lie close to the responder.
        long aedId = server.addAed("Town hall AED", Host.LAT + 0.001, Host.LON);
        StandInServer.Alert alert = server.startAlert(udid, Host.LAT + 0.002, Host.LON, false);
        Activity activity = Host.acceptAlert(Host.fetchingAed(alert, server.aed(aedId)));
        // On my way, on site, left: then "AED found".
        for (int i = 0; i < 3; i++) Host.tapAlertAction(activity);
        View found = activity.findViewById(R.id.floatingActionLayoutYesAed);
        Host.waitUntil(found::isShown);
        // The alert is still held before the tap, so the null check once the end screen opens
        // shows that this tap cleared it.
        assertNotNull(Host.app().getAppState().alert.getAlert());
        found.performClick();

        // The cards slide out, then the end screen opens.
        Host.waitUntil(() -> {
            // Each poll moves the main looper 200 ms of fake time on, so the cards' slide-out can
            // run before the next activity start is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // Unlike the peek above, get takes the intent off the shadow's queue of started
        // activities.
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterventionEnd.class.getName(), end.getComponent().getClassName());
        assertNull(Host.app().getAppState().alert.getAlert());
        // Robolectric only records the start, so the end screen is built from the recorded intent
        // to check its text and its OK button.
        InterventionEnd screen = Robolectric.buildActivity(InterventionEnd.class, end).setup().get();
        assertEquals(activity.getString(R.string.bs_untrained_end_message),
                ((TextView) screen.findViewById(R.id.extra_text)).getText().toString());

        screen.findViewById(R.id.ok).performClick();
        Host.waitUntil(screen::isFinishing);
        assertTrue(Host.app().getNavigator().getCurrentScreen() instanceof Search);
    }
}
