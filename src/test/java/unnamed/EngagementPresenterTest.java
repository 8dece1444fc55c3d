package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 25 and 26 as the alert map modes drive them through EngagementPresenter: the victim mode's
 * action button sends arrived then quit and the call-back request; the AED mode's sends on site
 * then left, which brings the "AED found?" buttons, and "AED missing" reports the AED.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementPresenterTest {

    static final double LAT = 48.8566;
    static final double LON = 2.3522;

    private static StandInServer server;
    private Application app;
    private String udid;

    /** The mode as the presenter sees it. */
    static class ModeView implements EngagementView, LifecycleProvider {
        int action;
        int label;
        int resets;
        final List<String> messages = new ArrayList<>();

        @Override public void setAction(int actionCode, int textResId) { action = actionCode; label = textResId; }
        @Override public void resetActionButton() { resets++; }
        @Override public void stopCountdown() { }
        @Override public void onActionButtonClicked(View view) { }
        @Override public void bindAddressViews(TextView first, TextView second, TextView third) { }
        @Override public void resetMap() { }
        @Override public void zoomOnMyPosition() { }
        @Override public void showMessage(String message) { messages.add(message); }
    }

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
        udid = server.addAccount("+33600000025", "Ada", "Responder");
        app.getAppState().account.setUdid(udid);
        Host.signIn();
    }

    @Test
    public void victimModeSendsArrivedQuitAndCallRequest() throws Exception {
        StandInServer.Alert alert = server.startAlert(udid, LAT, LON, false);
        ModeView mode = new ModeView();
        EngagementPresenter presenter = new EngagementPresenter(app, app, mode, mode);
        Bundle extras = alertExtras(alert.id());

        presenter.handleFirstResponderAction(null, extras, 1);
        Host.waitUntil(() -> mode.action == 2);
        presenter.handleFirstResponderAction(null, extras, 2);
        Host.waitUntil(() -> mode.action == 3);
        assertTrue(mode.messages.contains(app.getString(R.string.firstresponder_thankyou_help)));
        assertEquals(List.of("1", "2"), statuses(alert.id()));

        presenter.sendStatus(extras);
        Host.waitUntil(() -> mode.messages.contains(app.getString(R.string.contacted_soon)));
        assertEquals(String.valueOf(alert.id()), server.events("callRequest").get(0).values().get("alertId"));
    }

    @Test
    public void aedModeSendsOnSiteLeftAndReportsAMissingAed() throws Exception {
        long aedId = server.addAed("Town hall AED", LAT + 0.001, LON);
        StandInServer.Alert alert = server.startAlert(udid, LAT, LON, false);
        ModeView mode = new ModeView();
        EngagementPresenter presenter = new EngagementPresenter(app, app, mode, mode);
        Bundle extras = alertExtras(alert.id());
        extras.putString("waypointId", String.valueOf(aedId));

        AedDetails[] details = new AedDetails[1];
        presenter.getAedDetails(aedId).subscribe(aed -> details[0] = aed, error -> { });
        Host.waitUntil(() -> details[0] != null);
        assertEquals("Town hall AED", details[0].getName());

        presenter.handleEngagementAction(null, extras, 3);
        Host.waitUntil(() -> mode.action == 4);
        presenter.handleEngagementAction(null, extras, 4);
        // Action 5 is the mode's "AED found?" pair of buttons.
        Host.waitUntil(() -> mode.action == 5);
        assertEquals(List.of("3", "4"), statuses(alert.id()));

        // "AED missing", option "missing" (type 1), as ModeAlertAed sends it.
        presenter.sendReport("1", "not in its box", String.valueOf(aedId), udid, FragmentUtils.getDeviceInfo(app));
        Host.waitUntil(() -> !server.reports().isEmpty());
        StandInServer.Report report = server.reports().get(0);
        assertEquals(String.valueOf(aedId), report.aedId());
        assertEquals("1", report.problem());
    }

    Bundle alertExtras(long alertId) {
        Bundle extras = new Bundle();
        extras.putLong("alertId", alertId);
        extras.putString("udid", udid);
        extras.putDouble("lat", LAT);
        extras.putDouble("lon", LON);
        return extras;
    }

    static List<String> statuses(long alertId) {
        List<String> found = new ArrayList<>();
        for (StandInServer.Event event : server.events("status")) {
            if (String.valueOf(alertId).equals(event.values().get("alertId"))) found.add(event.values().get("status"));
        }
        return found;
    }
}
