/*
 * Each test builds the main activity with a registered user and a given location, so the navigator
 * starts on the Search screen, and then drives the back stack through back presses or direct
 * navigator calls. On Search, back first collapses an open menu sheet; exiting then needs two
 * presses less than two seconds apart, and a lone press only shows a toast. Back from a sign-up
 * screen and popToRoot both return straight to Search. Showing the screen already on top, or an
 * unknown key, pushes nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The back stack rules: double back to exit on Search, back to root, repeated and unknown keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {

    private StandInServer server;
    private Application app;
    private MainActivity activity;
    private Navigator navigator;

    /**
     * A per-test rule, so each test gets a fresh server assigned to the field.
     */
    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void startOnSearch() throws Exception {
        app = Host.app();
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
        Host.registeredUser(server);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        Host.run(300);
        Host.readyMaps(activity);
        navigator = app.getNavigator();
    }

    @Test
    public void backOnSearchClosesTheMenuThenExitsOnlyOnASecondBackWithinTwoSeconds() throws Exception {
        CustomBottomNav bar = Host.find(activity.getWindow().getDecorView(), CustomBottomNav.class).get(0);
        bar.menuButton.performClick();
        Host.run(500);
        assertTrue(bar.bottomSheet.isExpanded());
        activity.onBackPressed();
        Host.run(500);
        assertFalse(bar.bottomSheet.isExpanded());
        assertFalse(activity.isFinishing());
        // The 2.1 s wait is longer than the exit window, so the back that closed the menu can't
        // count as the first of an exit pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // Read as a baseline, because toasts shown earlier in the test may already be counted.
        int toasts = ShadowToast.shownToastCount();
        activity.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
        // Two seconds later the first back no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        // A second toast instead of finishing shows that the first press expired after 2.1 s.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromASignUpScreenAndPopToRootGoStraightToSearch() throws Exception {
        navigator.showScreen("FRAGMENT_GESTURES");
        Bundle terms = new Bundle();
        // The terms screen takes its text as HTML under the "cgu" argument.
        terms.putString("cgu", "<p>Terms</p>");
        navigator.showScreenWithArguments("FRAGMENT_FIRST_RESPONDER_CGU", terms);
        Host.run(300);
        // A single back skips the Gestures screen below and lands on Search.
        navigator.handleBackPress();
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_SEARCH"), navigator.getCurrentScreen().getClass());

        navigator.showScreen("FRAGMENT_GESTURES");
        navigator.showScreen("FRAGMENT_ABOUT");
        Host.run(300);
        // Checked without running the looper, so popToRoot has to switch screens at once.
        navigator.popToRoot();
        assertEquals(Host.screenOf("FRAGMENT_SEARCH"), navigator.getCurrentScreen().getClass());
    }

    @Test
    public void theScreenAlreadyShownOrAnUnknownKeyPushesNothing() throws Exception {
        navigator.showScreen("FRAGMENT_GESTURES");
        // The repeated key and the unknown key must both be ignored.
        navigator.showScreen("FRAGMENT_GESTURES");
        navigator.showScreen("FRAGMENT_NO_SUCH_SCREEN");
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_GESTURES"), navigator.getCurrentScreen().getClass());

        // A single back reaching Search proves that only one Gestures entry was pushed.
        navigator.handleBackPress();
        Host.run(300);
        assertEquals(Host.screenOf("FRAGMENT_SEARCH"), navigator.getCurrentScreen().getClass());
    }
}
