/*
 * Starts MainActivity for a registered user, with a location fed to the app's locator, then checks
 * which screen the navigator shows after each step. One test walks the bottom bar, back presses,
 * the menu sheet and new start intents. The other saves and displays an alert and starts the
 * activity twice. It expects the alert kept the first time and, once its stored time is rewritten,
 * dropped with the time reset. Host.run(300) after each action gives the navigation time to run
 * before the check.
 */
package com.galranix.cardiac.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.CustomBottomNav;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PreferencesHelper;

/** The host activity - first screen, bottom navigation, menu sheet, back, start intents. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private Application app;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
    }

    /**
     * Compared by class against Host.screenOf for a screen key, so the checks do not depend on
     * screen instances.
     */
    Class<?> shownScreen() {
        return app.getNavigator().getCurrentScreen().getClass();
    }

    @Test
    public void barMenuSheetBackAndStartIntentsReachTheirScreens() throws Exception {
        Host.registeredUser(server);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_SEARCH"), shownScreen());
        // The bottom bar and the menu sheet are laid over the map once it is ready.
        Host.readyMaps(activity);
        CustomBottomNav bar = Host.find(activity.getWindow().getDecorView(), CustomBottomNav.class).get(0);

        bar.buttons[1].itemLayout.performClick(); // Learn CPR
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_GESTURES"), shownScreen());
        // Back from a screen opened by the bar returns to Search; the same is done after
        // Emergency.
        activity.onBackPressed();
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_SEARCH"), shownScreen());

        bar.buttons[3].itemLayout.performClick(); // Emergency
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_CALL_URGENCE"), shownScreen());
        activity.onBackPressed();
        Host.run(300);

        Host.tapMenuItem(activity, activity.getString(R.string.menu_block_about));
        assertEquals(Host.screenOf("FRAGMENT_ABOUT"), shownScreen());

        // Intents for Search without an action leave the screen; for another screen they open it.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("EXTRA_START_SCREEN", "FRAGMENT_SEARCH"));
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_ABOUT"), shownScreen());
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("EXTRA_START_SCREEN", "FRAGMENT_GESTURES"));
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_GESTURES"), shownScreen());
    }

    @Test
    public void aStoredAlertIsDroppedAtStartOnceItsTimeIsOver() throws Exception {
        Host.registeredUser(server);
        Bundle alert = new Bundle();
        alert.putLong("alertId", 2);
        app.getAppState().alert.saveAlert(alert);
        // The alert is saved and marked displayed now, so the first start below finds it within
        // its time and keeps it.
        app.getAppState().alert.onAlertDisplayed();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(app.getAppState().alert.getAlert());

        // Displayed eleven minutes ago: its ten minutes are over.
        PreferencesHelper.putLong(app, "ALERT_TIME", System.currentTimeMillis() / 1000 - 60, "cardiac_alert_state");
        // A second start runs the check again with the rewritten time from the cardiac_alert_state
        // preferences.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(app.getAppState().alert.getAlert());
        // Dropping the alert also resets its stored time to 0.
        assertEquals(0, app.getAppState().alert.getAlertTime());
    }
}
