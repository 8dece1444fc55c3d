/*
 * Checks that the crash library, set up through its content provider as at app start, points at
 * CustomErrorActivity. It then checks how that screen and LoadingError react to the extras they
 * are started with. Crash intents are built by hand with the library's extra keys and a config
 * copied from the app's, so each case changes only the restart class or the restart flag. A crash
 * screen started without the config extra, or a LoadingError started without a text, is finishing
 * right after setup.
 */
package com.galranix.cardiac.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.dialogs.LoadingError;
import com.galranix.cardiac.core.screens.splash.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import cat.ereza.customactivityoncrash.provider.CaocInitProvider;

/** The crash screen and the loading error screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    @Test
    public void crashesGoToTheCrashScreenWhichOffersRestartOnlyWhenTheConfigAllowsIt() {
        // Called for its side effect of creating the application; the returned value is not used.
        Host.app();
        // Android creates the crash library's provider (manifest) as the app starts.
        Robolectric.setupContentProvider(CaocInitProvider.class);
        assertEquals(CustomErrorActivity.class, CustomActivityOnCrash.getConfig().getErrorActivityClass());

        // As the library hands the config over: the app's settings and the activity to restart.
        CaocConfig restart = copyOfAppConfig();
        restart.setRestartActivityClass(SplashActivity.class);
        CustomErrorActivity screen = Robolectric.buildActivity(CustomErrorActivity.class, crashIntent(restart)).setup().get();
        Button button = screen.findViewById(R.id.restart_button);
        assertEquals(screen.getString(R.string.restart_app), button.getText().toString());
        assertTrue(button.hasOnClickListeners());

        // With the restart button turned off, the same button is relabelled to close the app,
        // still has a click listener, and the screen stays open.
        CaocConfig close = copyOfAppConfig();
        close.setRestartActivityClass(SplashActivity.class);
        close.setShowRestartButton(false);
        screen = Robolectric.buildActivity(CustomErrorActivity.class, crashIntent(close)).setup().get();
        button = screen.findViewById(R.id.restart_button);
        assertEquals("Close the app", button.getText().toString());
        assertTrue(button.hasOnClickListeners());
        assertFalse(screen.isFinishing());

        // Only the stack trace and no config extra: the screen is already finishing once setup
        // returns.
        Intent noConfig = new Intent(Host.app(), CustomErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException");
        assertTrue(Robolectric.buildActivity(CustomErrorActivity.class, noConfig).setup().get().isFinishing());
    }

    @Test
    public void loadingErrorShowsItsTextAndClosesWithoutOne() {
        Intent withText = new Intent(Host.app(), LoadingError.class).putExtra("text", "The AEDs could not be loaded.");
        LoadingError shown = Robolectric.buildActivity(LoadingError.class, withText).setup().get();
        assertEquals("The AEDs could not be loaded.", ((TextView) shown.findViewById(R.id.text)).getText().toString());
        assertFalse(shown.isFinishing());

        // Only a code and no text extra, so the screen is finishing right after setup.
        Intent withoutText = new Intent(Host.app(), LoadingError.class).putExtra("code", 1);
        assertTrue(Robolectric.buildActivity(LoadingError.class, withoutText).setup().get().isFinishing());
    }

    /**
     * Copies the error activity, error drawable and restart flag from the config the library holds
     * into a fresh CaocConfig, leaving the restart class unset. Each case can then set or override
     * fields without touching the app's own config.
     */
    static CaocConfig copyOfAppConfig() {
        CaocConfig app = CustomActivityOnCrash.getConfig();
        CaocConfig copy = new CaocConfig();
        copy.setErrorActivityClass(app.getErrorActivityClass());
        copy.setErrorDrawable(app.getErrorDrawable());
        copy.setShowRestartButton(app.isShowRestartButton());
        return copy;
    }

    /** The crash library's start of the error screen: the stack trace and the config. */
    static Intent crashIntent(CaocConfig config) {
        return new Intent(Host.app(), CustomErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: boom")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config);
    }
}
