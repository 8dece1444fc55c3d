/*
 * Runs the launcher intent against an app whose location provider reports Host.LAT/LON and checks
 * the start paths. A first start shows LocationRequest, granting both location permissions opens
 * MainActivity, and a later start goes straight there. Later, or a partial refusal, opens
 * LocationNeeded, which sends the user to the app's settings and goes home once coarse location is
 * granted on return. An EXTRA_START_SCREEN extra opens that screen in MainActivity with its other
 * extras as arguments. Each test builds on start() and reads started activities through
 * Robolectric shadows.
 */
package com.galranix.cardiac.core.screens.splash.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.location.view.LocationNeeded;
import com.galranix.cardiac.core.screens.location.view.LocationRequest;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher start - location onboarding, the way home, and a start for a given screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Fine first, then coarse: assertArrayEquals compares the requested array element by element,
     * so the order matters.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private StandInServer server;
    private Application app;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        // A position is given before any launch, so screens that read location have one.
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
    }

    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartAsksLocationAndGrantingOpensHomeForGood() throws Exception {
        Activity shown = Host.launch(launcher());
        assertTrue(shown instanceof LocationRequest);

        shown.findViewById(R.id.turnOnButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
        // 35 is the request code LocationRequest uses, and the grant and refusal callbacks below
        // pass it back.
        assertEquals(35, asked.requestCode);
        assertArrayEquals(LOCATION, asked.requestedPermissions);

        // The permissions are granted on the app before the callback is delivered, so checks of
        // the granted state agree with the result array.
        shadowOf(app).grantPermissions(LOCATION);
        shown.onRequestPermissionsResult(35, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

        // The setup is complete: the next start goes home directly.
        assertTrue(Host.launch(launcher()) instanceof MainActivity);
    }

    @Test
    public void laterOrRefusalLeadsToLocationNeededWhichGoesHomeOnceGranted() throws Exception {
        Activity request = Host.launch(launcher());
        // Later on the request screen goes to LocationNeeded without asking for permission.
        request.findViewById(R.id.laterButton).performClick();
        assertEquals(LocationNeeded.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());

        // One grant and one denial count as a refusal, so LocationNeeded follows again.
        request.onRequestPermissionsResult(35, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent needed = shadowOf(request).getNextStartedActivity();
        assertEquals(LocationNeeded.class.getName(), needed.getComponent().getClassName());

        // LocationNeeded leads to the app's settings; coming back with the permission goes home.
        ActivityController<LocationNeeded> explain = Robolectric.buildActivity(LocationNeeded.class, needed).setup();
        explain.get().findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(explain.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through its package URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Coarse location alone is enough for the return to go home.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Walking the controller through pause, stop, restart, start and resume replays coming
        // back from settings, where the permission is checked again.
        explain.pause().stop().restart().start().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(explain.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(explain.get().isFinishing());
        // This path also sets the first-launch flag.
        assertTrue(app.getAppState().settings.isFirstAppLaunchDone());
    }

    @Test
    public void startForAScreenOpensItInMainActivityWithItsExtrasBeforeAnySetup() throws Exception {
        // alertId is a long extra, so it must reach the screen's arguments as a long and is read
        // back with getLong.
        Intent intent = launcher().putExtra("EXTRA_START_SCREEN", "FRAGMENT_ABOUT").putExtra("alertId", 7L);

        Activity shown = Host.launch(intent);

        // No location permission was granted in this test, yet MainActivity opens because a
        // start-screen extra comes before any setup.
        assertTrue(shown instanceof MainActivity);
        assertEquals(Host.screenOf("FRAGMENT_ABOUT"), app.getNavigator().getCurrentScreen().getClass());
        assertEquals(7L, app.getNavigator().getCurrentScreen().getArguments().getLong("alertId"));
    }
}
