package com.galranix.cardiac.core.screens.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.about.view.AboutWeb;
import com.galranix.cardiac.core.screens.web.view.Web;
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
import unnamed.FragmentUtils;
import unnamed.UrlUtils;

/** The information pages - About, FAQ, disclaimer and the statistics with the server's counts. */
@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    static StandInServer server;
    /**
     * Captured once when the class loads, before the test switches to France, so restoreLocale can
     * put the JVM's default back for later tests.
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

    /** Opens an asset page as the menu sheet does; returns the last URL its WebView loaded. */
    String open(String page, int extraPage, Bundle args) throws Exception {
        FragmentUtils.openWebPage(app.getNavigator(), UrlUtils.getAssetUrl(activity, page), "Page", extraPage, args);
        Host.run(1000);
        // The page gets the counts 500 ms after they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Web web = (Web) app.getNavigator().getCurrentScreen();
        // Reads the last load from the inner WebView's shadow. A later javascript call replaces
        // the file URL, which is why the statistics pages return updateStat strings here.
        String url = shadowOf(web.webView.webView).getLastLoadedUrl();
        // Going back closes the page so the next open starts from the screen this one left.
        app.getNavigator().handleBackPress();
        Host.run(100);
        return url;
    }

    @Test
    public void pagesOpenWithTheirContentAndTheStatisticsShowTheServersCounts() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        server.seedAround(Host.LAT, Host.LON);
        Host.registeredUser(server);
        app = (AppContainer) RuntimeEnvironment.getApplication();
        app.getAppState().settings.markFirstAppLaunchDone();
        activity = (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.signIn();

        assertEquals("javascript:updateStat('5','5','5','0');", open("stat_aed.html", 4, null));
        assertEquals("javascript:updateResponderStat('1','1','0','0');", open("stat_responder.html", 5, null));
        Bundle hook = new Bundle();
        hook.putString("EXTRA_HOOK", "FIRST_RESPONDER_HOOK");
        assertEquals("file:///android_asset/web/faq.html#first_responder", open("faq.html", 2, hook));
        assertEquals("file:///android_asset/web/avertissements.html", open("avertissements.html", 0, null));

        app.getNavigator().showScreen("FRAGMENT_ABOUT");
        Host.run(100);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof AboutWeb);
        assertTrue(Host.shownTexts(activity).contains(activity.getString(R.string.app_version)));
    }
}
