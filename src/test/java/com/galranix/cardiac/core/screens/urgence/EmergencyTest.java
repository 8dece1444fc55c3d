/*
 * Opens the emergency call screen under a chosen default locale and follows its cards. For France,
 * 15 and 112 are listed, and the call button asks for CALL_PHONE and, once it is granted, dials
 * the first number. Next shows UrgenceMain with its rhythm sound playing, and Next again shows the
 * AED list, whose heart button stops the sound. Each test changes the JVM's default locale, so
 * restoreLocale() puts the saved one back afterwards. next() reads the navigator's current screen,
 * so it needs openEmergency() to have set app first.
 */
package com.galranix.cardiac.core.screens.urgence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.urgence.call.view.UrgenceCall;
import com.galranix.cardiac.core.screens.urgence.list.view.UrgenceList;
import com.galranix.cardiac.core.screens.urgence.main.UrgenceMain;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import unnamed.AppContainer;
import unnamed.PreferencesHelper;

/** The emergency flow - the country's numbers, the CPR rhythm, the AEDs around. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    static StandInServer server;
    /**
     * Captured once when the class loads, before any test changes the locale.
     */
    static final Locale DEFAULT_LOCALE = Locale.getDefault();
    AppContainer app;
    MainActivity activity;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT_LOCALE);
    }

    /** The Emergency screen of a device in that country (no SIM: the language's country). */
    UrgenceCall openEmergency(Locale locale) throws Exception {
        // Set before the activity launches so the screen picks its country's numbers from it.
        Locale.setDefault(locale);
        app = (AppContainer) RuntimeEnvironment.getApplication();
        app.getAppState().settings.markFirstAppLaunchDone();
        activity = (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.getNavigator().showScreen("FRAGMENT_CALL_URGENCE");
        Host.run(100);
        return (UrgenceCall) app.getNavigator().getCurrentScreen();
    }

    /** The card's Next action (it ignores taps less than a second apart). */
    void next() throws Exception {
        // Moving the main looper clock two seconds passes the card's one-second guard, so
        // back-to-back next() calls both register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.find(app.getNavigator().getCurrentScreen().getView(), CardAction.class).get(0).wrapper.performClick();
        Host.run(100);
    }

    @Test
    public void callsTheCountrysNumberThenBeatsTheRhythmThenListsTheAeds() throws Exception {
        server.seedAround(Host.LAT, Host.LON);
        UrgenceCall call = openEmergency(Locale.FRANCE);
        Host.signIn();
        // Under France, the prompt names both numbers.
        assertTrue(Host.shownTexts(activity).contains("Dial 15 or 112"));
        assertEquals("15", ((TextView) call.numbersLayout.getChildAt(0)).getText().toString());
        assertEquals("112", ((TextView) call.numbersLayout.getChildAt(1)).getText().toString());

        View callButton = call.getView().findViewById(R.id.button_call);
        callButton.performClick();
        Host.run(100);
        // The first tap only asks for CALL_PHONE, so no call intent is expected yet.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // 101 is the request code passed back here, and granting must leave the two listed numbers
        // as they were.
        call.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, call.numbersLayout.getChildCount());
        call.getView().findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        while (dial != null && !Intent.ACTION_CALL.equals(dial.getAction())) dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        // The call goes to the first listed number, 15.
        assertEquals("tel:15", dial.getDataString());

        next();
        assertTrue(app.getNavigator().getCurrentScreen() instanceof UrgenceMain);
        // bipper is static on UrgenceMain, so it can be checked from here and after the screen
        // changes.
        assertTrue(UrgenceMain.bipper.isPlaying());

        next();
        UrgenceList list = (UrgenceList) app.getNavigator().getCurrentScreen();
        // Waits until the AED count stored in cardiac_prefs matches the number of AEDs the server
        // holds.
        Host.waitUntil(() -> PreferencesHelper.getLong(activity, "AED_COUNT", "cardiac_prefs") == server.aeds().size());
        // The AEDs around, once Play Services has given the map and a position.
        Host.allowLocation(Host.LAT, Host.LON);
        Host.readyMaps(activity);
        // The list mode comes a second after the camera settles: the clock moves on while waiting.
        Host.waitUntil(() -> {
            // Each check also moves the clock 200 ms so the delayed switch to list mode can
            // happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // An AED counts as listed when a shown text is its name followed by a newline.
            return server.aeds().stream().anyMatch(aed -> Host.shownTexts(activity).contains(aed.name() + "\n"));
        });

        list.getView().findViewById(R.id.heart_bipper).performClick();
        // The heart button on the list stops the rhythm sound.
        assertFalse(UrgenceMain.bipper.isPlaying());
    }
}
