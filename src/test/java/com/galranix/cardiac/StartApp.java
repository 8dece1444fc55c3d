package com.galranix.cardiac;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.galranix.cardiac.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from the manifest's launcher activity, as Android
 * does, against the backend stand-in, lets it run, then prints the texts of the screen shown and
 * writes a PNG of it to target/start.png. Options (system properties):
 * start.location=denied (a first start: location not granted yet), start.registered=true (a signed-up first
 * responder), start.screen=FRAGMENT_... (the screen MainActivity opens), start.extras=k=v,k=v
 * (more launch extras).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = Host.startServer();
        try {
            server.seedAround(Host.LAT, Host.LON);
            Application app = (Application) RuntimeEnvironment.getApplication();
            Host.startProviders();
            if (!"denied".equals(System.getProperty("start.location"))) {
                // Granted at an earlier start, which completed the setup.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                app.getAppState().settings.markFirstAppLaunchDone();
            }
            Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
            if (Boolean.getBoolean("start.registered")) {
                Host.registeredUser(server);
            }

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (System.getProperty("start.screen") != null) {
                launcher.putExtra("EXTRA_START_SCREEN", System.getProperty("start.screen"));
            }
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                if (pair.contains("=")) launcher.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
            }
            Activity shown = Host.launch(launcher);
            // A map never becomes ready by itself here: Play Services' part is done by hand.
            Host.readyMaps(shown);
            Host.run(3000);

            System.out.println("== " + shown.getClass().getSimpleName()
                    + (app.getNavigator() != null && app.getNavigator().getCurrentScreen() != null
                    ? " / " + app.getNavigator().getCurrentScreen().getClass().getSimpleName() : ""));
            System.out.print(Host.shownTexts(shown));
            Host.screenshot(shown, new File("target/start.png"));
        } finally {
            server.stop();
        }
    }
}
