package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Once the responder accepted a pushed alert, the alert map mode's action button
 * goes through EngagementPresenter. The victim mode's sends on my way, arrived, then quit, and its
 * call-back button the request; the AED mode's sends on my way, on site, then left, which brings
 * the "AED found?" buttons, and "No AED" reports the AED and tells the server it was not found,
 * even once the sign-in has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementPresenterTest {

    private static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void victimModeSendsArrivedQuitAndCallRequest() throws Exception {
        String udid = Host.userAtHome(server);
        Host.signIn();
        StandInServer.Alert alert = server.startAlert(udid, Host.LAT + 0.002, Host.LON, false);
        Activity activity = Host.acceptAlert(alert.pushData());
        assertEquals(2, Host.searchMap().getModeManager().getMode());

        // On my way (nothing sent), arrived, quit.
        Host.tapAlertAction(activity);
        Host.tapAlertAction(activity);
        Host.waitUntil(() -> statuses(alert.id()).size() == 1);
        Host.tapAlertAction(activity);
        Host.waitUntil(() -> statuses(alert.id()).size() == 2);
        assertEquals(List.of("1", "2"), statuses(alert.id()));
        // The server keeps the status before the app hears its answer.
        Host.waitUntil(() -> Host.shows(activity, activity.getString(R.string.firstresponder_thankyou_help)));

        activity.findViewById(R.id.requestEmergencyContact).performClick();
        Host.waitUntil(() -> !server.events("callRequest").isEmpty());
        assertEquals(String.valueOf(alert.id()), server.events("callRequest").get(0).values().get("alertId"));
    }

    @Test
    public void aedModeSendsOnSiteLeftAndReportsAMissingAed() throws Exception {
        String udid = Host.userAtHome(server);
        Host.signIn();
        long aedId = server.addAed("Town hall AED", Host.LAT + 0.001, Host.LON);
        StandInServer.Alert alert = server.startAlert(udid, Host.LAT + 0.002, Host.LON, false);
        Activity activity = Host.acceptAlert(Host.fetchingAed(alert, server.aed(aedId)));
        assertEquals(5, Host.searchMap().getModeManager().getMode());
        // The sign-in expires on the way: the statuses still get through.
        server.expireTokens();

        // On my way (nothing sent), on site, left.
        Host.tapAlertAction(activity);
        Host.tapAlertAction(activity);
        Host.waitUntil(() -> statuses(alert.id()).size() == 1);
        Host.tapAlertAction(activity);
        Host.waitUntil(() -> statuses(alert.id()).size() == 2);
        assertEquals(List.of("3", "4"), statuses(alert.id()));
        View noAed = activity.findViewById(R.id.floatingActionLayoutNoAed);
        Host.waitUntil(noAed::isShown);

        // "No AED", its first option (missing: type 1).
        noAed.performClick();
        Host.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !server.reports().isEmpty());
        StandInServer.Report report = server.reports().get(0);
        assertEquals(String.valueOf(aedId), report.aedId());
        assertEquals("1", report.problem());
        // The status sent with it tells that the AED was not found.
        Host.waitUntil(() -> statuses(alert.id()).size() == 3);
        List<StandInServer.Event> sent = server.events("status");
        assertEquals("-1", sent.get(sent.size() - 1).values().get("waypointSuccess"));
    }

    static List<String> statuses(long alertId) {
        List<String> found = new ArrayList<>();
        for (StandInServer.Event event : server.events("status")) {
            if (String.valueOf(alertId).equals(event.values().get("alertId"))) found.add(event.values().get("status"));
        }
        return found;
    }
}
