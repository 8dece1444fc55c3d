package com.galranix.cardiac.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.firstresponder.signup.profile.view.MyProfile;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.data.notifications.StayingAliveMessagingService;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account, push token, JWT and app version kept in sync with the server (migration of
 * an earlier version's account, new push tokens, signing in again on 401, the one-time udid update).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    private StandInServer server;
    private Application app;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        Host.givePushToken("push-token-1");
        Host.allowLocation(Host.LAT, Host.LON);
    }

    @Test
    public void anEarlierVersionsAccountIsMigratedOnStart() throws Exception {
        // The udid the server returns for this account is stored under PHONE_IMEI_NUMBER below, so
        // the migrated account must come out with that udid.
        String udid = server.addAccount("+33611111111", "Ada", "Walker");
        // What the earlier version of the app left in its preferences.
        app.getSharedPreferences("legacy_prefs", 0).edit()
                .putString("appVersion", "2.3")
                .putString("SAMARITAIN_ACTIVATED", "true")
                .putString("PHONE_IMEI_NUMBER", udid)
                .putString("phoneNumber", "0611111111")
                .putString("USER_PIN_CODE", "1234")
                .commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitUntil(() -> app.getAppState().account.isSignedUp() && "push-token-1".equals(server.pushTokens().get("tmpSignup-DEVICE_ID")));

        assertEquals(udid, app.getAppState().account.getUdid());
        assertEquals("Ada", app.getAppState().account.getAccountData().getString("firstName"));
        // The phone number stays in the national form the preferences held, not the international
        // form the server account was made with.
        assertEquals("0611111111", app.getAppState().account.getPhoneNumber());
        assertTrue(app.getAppState().settings.getLegacyPrefs().isEmpty());
    }

    @Test
    public void aNewPushTokenReachesTheServerForTheAccount() throws Exception {
        String udid = Host.registeredUser(server);
        Host.signIn();
        // Built through Robolectric so the service runs its create step before onNewToken is
        // called on it.
        StayingAliveMessagingService handler = Robolectric.buildService(StayingAliveMessagingService.class).create().get();
        handler.onNewToken("push-token-2");

        Host.waitUntil(() -> "push-token-2".equals(server.account(udid).pushToken()));
        assertEquals("push-token-2", app.getAppState().account.getFirebaseToken());
    }

    @Test
    public void aRefusedTokenSignsInAgainAndTheRequestRunsOnce() throws Exception {
        Host.registeredUser(server);
        Host.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof Search);
        app.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PROFILE");
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof MyProfile);
        Host.run(500);

        // The profile's alert simulation with a token the server no longer takes: refused (401),
        // sent again after a new sign-in.
        int signIns = server.signIns().size();
        server.expireTokens();
        ((MyProfile) app.getNavigator().getCurrentScreen()).startAlertSimulationTest();
        // The wait ends on the first alert. Running one more second gives a second send time to
        // show up, so the count of exactly one below means the request ran once.
        Host.waitUntil(() -> server.alerts().size() == 1);
        Host.run(1000);

        assertEquals(1, server.alerts().size());
        assertTrue(server.signIns().size() > signIns);
    }

    @Test
    public void theUpdateCheckMovesALegacyUdidToTheServersOne() throws Exception {
        String current = server.addAccount("+33622222222", "Ada", "Walker");
        // Registered locally with an old-style udid but with the phone number of the server
        // account above, so the check can match the two.
        Host.registeredUser("IMEI-356938035643809", "+33622222222");
        Host.signIn();

        // The map screen checks once its map is ready.
        startOnTheMap();
        Host.waitUntil(() -> app.getAppState().account.isUdidUpdated());

        assertEquals(current, app.getAppState().account.getUdid());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().equals(app.getString(R.string.popin_information_account_updated)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the information dialog leads to the profile screen.
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof MyProfile);
    }

    @Test
    public void theUpdateCheckForAnUnknownAccountClearsItAndOffersToSignUpAgain() throws Exception {
        // A udid of the earlier kind (not the server's "BS-" ones).
        Host.registeredUser("IMEI-000000000000000", "+33699999999");
        Host.signIn();

        startOnTheMap();
        Host.waitUntil(() -> app.getAppState().account.isUdidUpdated());

        assertFalse(app.getAppState().account.isSignedUp());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.popin_warning_account_updated), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Starts MainActivity, waits for the search screen and then readies the maps, which is when
     * the udid check runs.
     */
    private void startOnTheMap() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof Search);
        Host.readyMaps(activity);
    }
}
