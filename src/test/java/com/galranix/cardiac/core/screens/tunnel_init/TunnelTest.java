/*
 * Starts MainActivity for a user past location setup but not signed up, so the first screen is
 * Tunnel1, and follows the tunnel's buttons. Next and Yes lead towards sign-up, and the
 * more-information page closes back to Tunnel3. No shows the partners, whose logo opens the web
 * screen, and Close on that page reaches Search. The pager's pages turn in order and end on
 * PhoneNumber. tap() clicks a view by id on the navigator's current screen and returns the screen
 * shown afterwards, so each test calls start() first to set app.
 */
package com.galranix.cardiac.core.screens.tunnel_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.PhoneNumber;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel2;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel3;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel4;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel5Main;
import com.galranix.cardiac.core.screens.tunnel_init.view.pages.SaveLives;
import com.galranix.cardiac.core.screens.web.view.Web;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.Tunnel1;
import unnamed.TunnelPager;

/** The onboarding tunnel a new user starts in, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class TunnelTest {

    /**
     * Shared across the class and set by the class rule.
     */
    static StandInServer server;
    AppContainer app;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    /** MainActivity as a new user (location set up, not signed up) sees it. */
    MainActivity start() throws Exception {
        app = (AppContainer) RuntimeEnvironment.getApplication();
        app.getAppState().settings.markFirstAppLaunchDone();
        return (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The id must exist in the current screen's view for the click to happen.
     */
    Fragment tap(int id) throws Exception {
        View view = app.getNavigator().getCurrentScreen().getView().findViewById(id);
        view.performClick();
        Host.run(100);
        return app.getNavigator().getCurrentScreen();
    }

    @Test
    public void newUserGoesFromTheFirstPageToSignUp() throws Exception {
        MainActivity activity = start();
        assertTrue(app.getNavigator().getCurrentScreen() instanceof Tunnel1);
        assertTrue(Host.shownTexts(activity).contains(activity.getString(R.string.tunnel_1_text)));

        // Each tap returns the next screen, so the chain checks the order: Next, Yes, more
        // information, Close back to Tunnel3, then sign up.
        assertTrue(tap(R.id.nextButton) instanceof Tunnel2);
        assertTrue(tap(R.id.yesButton) instanceof Tunnel3);
        assertTrue(tap(R.id.moreinformations) instanceof Tunnel4);
        assertTrue(tap(R.id.closeButton) instanceof Tunnel3);
        assertTrue(tap(R.id.signupButton) instanceof PhoneNumber);
    }

    @Test
    public void noShowsThePartnersAndCloseGoesHome() throws Exception {
        MainActivity activity = start();
        tap(R.id.nextButton);
        // The already-responder link goes straight to PhoneNumber, and Back returns to Tunnel2 for
        // the No button.
        assertTrue(tap(R.id.alreadyResponderText) instanceof PhoneNumber);
        app.getNavigator().handleBackPress();
        Host.run(100);

        assertTrue(tap(R.id.noButton) instanceof Tunnel5Main);
        assertTrue(Host.shownTexts(activity).contains(activity.getString(R.string.tunnel_5_partner_fire_brigades)));
        // logo2 is the fire brigades partner's logo, and the web screen receives its link as the
        // url argument.
        Fragment web = tap(R.id.logo2);
        assertTrue(web instanceof Web);
        assertEquals(activity.getString(R.string.tunnel_5_partner_fire_brigades_url), web.getArguments().getString("url"));
        app.getNavigator().handleBackPress();
        Host.run(100);

        tap(R.id.closeButton);
        // Close on the partners page needs a longer run before Search is shown.
        Host.run(1000);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof Search);
    }

    @Test
    public void tunnelPagerTurnsToTheStepTheButtonNames() throws Exception {
        start();
        app.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_PAGER");
        Host.run(100);
        TunnelPager pager = (TunnelPager) app.getNavigator().getCurrentScreen();
        // The pager starts on page 0.
        assertEquals(0, pager.viewPager.getCurrentItem());

        // Yes on the first child fragment turns the pager to page 1.
        pager.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.yes).performClick();
        Host.run(100);
        assertEquals(1, pager.viewPager.getCurrentItem());
        // Yes on the SaveLives page ends the pager and opens PhoneNumber.
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (page instanceof SaveLives) page.getView().findViewById(R.id.yes).performClick();
        }
        Host.run(100);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof PhoneNumber);
    }
}
