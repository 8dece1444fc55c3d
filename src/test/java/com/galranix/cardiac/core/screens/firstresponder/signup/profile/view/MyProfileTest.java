package com.galranix.cardiac.core.screens.firstresponder.signup.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.firstresponder.signup.personal_info.view.PersonalInfoForm;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.DateInput;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Switch;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.view.SignedUpCard;
import com.galranix.cardiac.data.notifications.StayingAliveMessagingService;
import com.galranix.cardiac.standin.StandInServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The first responder's profile (status, availability, equipment, delete, alert simulation). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private StandInServer server;
    private Application app;
    private MainActivity activity;
    /**
     * The registered user's udid, used to look the account up on the server in each test.
     */
    private String udid;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        Host.givePushToken("push-token-1");
        Host.allowLocation(Host.LAT, Host.LON);
        udid = Host.registeredUser(server);
        // Trained with a diploma, as the server knows it (the menu card reads it from there).
        Host.signIn();
        Map<String, Object> trained = new HashMap<>();
        trained.put("udid", udid);
        trained.put("trained", 1);
        // Sent without an image and waited on with blockingFirst, so the server knows the trained
        // state before the activity is built.
        app.getNetworkManager().getFirstResponderApi().validateFormWithoutImage(trained).blockingFirst();
        app.getAppState().account.setTrained(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
    }

    @Test
    public void statusAvailabilityAndEquipmentReachTheServer() throws Exception {
        // The staff validated the account: the menu card says so.
        server.setAccountValidated(udid, true);
        MyProfile profile = openProfile();
        SignedUpCard card = Host.find(activity.getWindow().getDecorView(), SignedUpCard.class).get(0);
        Host.waitUntil(() -> card.statusText.getText().toString().equals(app.getString(R.string.signed_up_card_validated)));
        assertTrue(Host.shows(activity, app.getString(R.string.bs_trained)));

        // Do not disturb for 6 hours.
        Switch bother = switchOf(profile, "ACCOUNT_BOTHER");
        press(bother);
        // The bother switch opens this dialog, the latest AlertDialog shown, where the 6-hour
        // choice is ticked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.doNotDisturb6h)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 21600 is 6 hours in seconds (6 × 3600), the span behind the doNotDisturb6h button.
        Host.waitUntil(() -> server.account(udid).doNotDisturb() == 21600);
        assertTrue(app.getAppState().account.isBother());

        // Carrying naloxone.
        press(switchOf(profile, "ACCOUNT_NALOXONE"));
        Host.waitUntil(() -> server.account(udid).equipment().get("NALOXONE") == 1);
        assertTrue(app.getAppState().account.hasNaloxone());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndOnTheDevice() throws Exception {
        MyProfile profile = openProfile();
        // Finds the delete card's action by its shown text, then confirms the dialog it raises.
        Host.tap(actionIn(profile.deleteCard, R.string.delete).wrapper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The device is cleared when the server's answer arrives.
        Host.waitUntil(() -> server.account(udid) == null && !app.getAppState().account.isSignedUp());
        // Besides the server record, the device account loses its udid as well as its signed-up
        // state.
        assertNull(app.getAppState().account.getUdid());
    }

    @Test
    public void aDeletionTheServerNeverGotKeepsTheAccountOnTheDevice() throws Exception {
        MyProfile profile = openProfile();
        // With the server stopped before the tap, the delete request cannot be answered.
        server.stop();
        Host.tap(actionIn(profile.deleteCard, R.string.delete).wrapper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Host.waitUntil(() -> Host.shows(activity, app.getString(R.string.msg_dialog_remove_account_fail)));
        // After the failure message the device keeps the account and its udid.
        assertTrue(app.getAppState().account.isSignedUp());
        assertEquals(udid, app.getAppState().account.getUdid());
    }

    @Test
    public void alertSimulationStartsAnAlertAtTheResponder() throws Exception {
        MyProfile profile = openProfile();
        Host.tap(actionIn(profile.alertSimCard, R.string.firstresponder_alert_sim_button).wrapper);

        // One alert on the server, started for this responder at the location given to
        // allowLocation.
        Host.waitUntil(() -> server.alerts().size() == 1);
        StandInServer.Alert alert = server.lastAlert();
        assertEquals(udid, alert.udid());
        // A 1e-6 degree tolerance absorbs rounding of the coordinates.
        assertEquals(Host.LAT, alert.lat(), 1e-6);
        assertEquals(Host.LON, alert.lon(), 1e-6);
    }

    @Test
    public void connectionTestEndsWithTheTestThePushNames() throws Exception {
        MyProfile profile = openProfile();
        // The testing card's action starts a connection test, which the server records.
        Host.tap(actionIn(profile.testingCard, R.string.test).wrapper);
        Host.waitUntil(() -> server.testConnections().size() == 1);
        StandInServer.TestConnection test = server.testConnections().get(0);
        // The push comes once the app has the server's answer, so it is listening for it.
        Host.waitUntil(() -> profile.serverBlock.completeIcon.getVisibility() == View.VISIBLE);

        // The server's test push, as Firebase hands it to the app's push handler.
        Bundle push = new Bundle();
        push.putString("idTestConnection", String.valueOf(test.id()));
        Robolectric.buildService(StayingAliveMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // endedAt turns non-zero once the app reports the test finished after handling the push.
        Host.waitUntil(() -> test.endedAt() != 0);
        Host.waitUntil(() -> profile.rttBlock.completeIcon.getVisibility() == View.VISIBLE);
    }

    @Test
    public void doNotDisturbIsOverOnceItsEndIsPast() throws Exception {
        // An end time one minute in the past: opening the profile shows do-not-disturb as over,
        // with the switch off and isBother false.
        app.getAppState().account.setBotherTime(System.currentTimeMillis() - 60_000);
        app.getAppState().account.enableBother();
        MyProfile ended = openProfile();
        assertFalse(switchOf(ended, "ACCOUNT_BOTHER").switchButton.isChecked());
        assertFalse(app.getAppState().account.isBother());

        // An end time one hour ahead (3,600,000 ms) is still running, so the switch is on.
        app.getAppState().account.setBotherTime(System.currentTimeMillis() + 3_600_000);
        app.getAppState().account.enableBother();
        // Returns to the root before opening the profile a second time with the new end time.
        app.getNavigator().popToRoot();
        MyProfile running = openProfile();
        assertTrue(switchOf(running, "ACCOUNT_BOTHER").switchButton.isChecked());
        assertTrue(app.getAppState().account.isBother());
    }

    @Test
    public void editingTheAccountShowsTheStoredBirthDateAsADate() throws Exception {
        // The account as the server knows it (birth date in milliseconds), kept on the device.
        Map<String, Object> form = new HashMap<>();
        form.put("udid", udid);
        // The birth date goes to the server as epoch milliseconds, parsed in the default locale
        // and time zone.
        form.put("birthDate", new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault()).parse("15/04/1990").getTime());
        app.getNetworkManager().getFirstResponderApi().validateFormWithoutImage(form).blockingFirst();
        Data data = app.getNetworkManager().getFirstResponderApi().getFirstResponderInfo(udid, "en").blockingFirst();
        // The server's answer is kept on the device, the source the edit form reads from.
        app.getAppState().account.saveAccount(data.toBundle());

        MyProfile profile = openProfile();
        Host.tap(actionIn(profile.signupCard, R.string.bsregister_edit_account).wrapper);
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof PersonalInfoForm);
        DateInput birthDate = ((PersonalInfoForm) app.getNavigator().getCurrentScreen()).birthDateInput;
        // The stored milliseconds come back in the edit form as dd/MM/yyyy and count as valid.
        assertEquals("15/04/1990", birthDate.getStringValue());
        assertTrue(birthDate.isValid());
    }

    // ---------------------------------------------------------------------------------------------

    /** The bottom navigation's Responder button, for a signed-up user. */
    private MyProfile openProfile() throws Exception {
        // Waits for Search first when another screen is current, since the responder button is
        // opened from there.
        if (!(app.getNavigator().getCurrentScreen() instanceof com.galranix.cardiac.core.screens.search.view.Search)) {
            Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof com.galranix.cardiac.core.screens.search.view.Search);
        }
        Host.readyMaps(activity);
        Host.run(300);
        // Taps the item layout of the bottom navigation's responder button.
        Host.tap(((com.galranix.cardiac.main.view.widgets.bottom_sheet.CustomNavButton) activity.findViewById(R.id.responder)).itemLayout);
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof MyProfile);
        return (MyProfile) app.getNavigator().getCurrentScreen();
    }

    /** A user's flip of the switch (the screen acts only on pressed switches). */
    private static void press(Switch aSwitch) {
        aSwitch.switchButton.setPressed(true);
        aSwitch.switchButton.performClick();
        // Released after the click so the next press starts from an unpressed switch.
        aSwitch.switchButton.setPressed(false);
        Host.idle();
    }

    private static Switch switchOf(MyProfile profile, String key) {
        for (Switch s : Host.find(profile.getView(), Switch.class)) {
            if (key.equals(((FieldWidget) s).getResultKey())) return s;
        }
        throw new AssertionError("no switch " + key);
    }

    private CardAction actionIn(View card, int textRes) {
        for (CardAction action : Host.find(card, CardAction.class)) {
            // Compares each action's shown text with the resource string; an AssertionError names
            // the text when no action matches.
            if (action.actionText.getText().toString().equals(app.getString(textRes))) return action;
        }
        throw new AssertionError("no action " + app.getString(textRes));
    }
}
