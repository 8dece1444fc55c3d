/*
 * Seeds three training centres, two near Host.LAT/LON and one near Lyon, then opens the training
 * screen in MainActivity with location granted. It checks the centres list: near the position it
 * holds the two close centres, after a place search the Lyon one, and after the my-location reload
 * the two again. The first row opens that centre, whose map card starts a directions intent from
 * the position to the centre. The LocalFormationFragment is found among the training screen's
 * child fragments and kept in an effectively final local for the wait lambdas.
 */
package com.galranix.cardiac.core.screens.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.core.screens.training.view.PinPlacerCardCenter;
import com.galranix.cardiac.core.screens.training.view.TrainingCenterItemScreen;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.R;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.LocalFormationFragment;

/** CPR training - the centres near me or near a searched place, one centre's directions. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Shared across the class and set by the class rule before the test seeds it.
     */
    static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void listsTheCentresAroundMeOrAPlaceAndGivesDirections() throws Exception {
        // 0.01 degree north of the position, which makes it the directions destination checked at
        // the end.
        server.addTrainingCenter("Centre A", "PC", Host.LAT + 0.01, Host.LON);
        server.addTrainingCenter("Centre B", "UDSP", Host.LAT, Host.LON - 0.02);
        // Far from the start position, so only the place search should list it.
        server.addTrainingCenter("Lyon centre", "OTHER", 45.76, 4.83);
        AppContainer app = (AppContainer) RuntimeEnvironment.getApplication();
        app.getAppState().settings.markFirstAppLaunchDone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);

        app.getNavigator().showScreen("FRAGMENT_TRAINING");
        LocalFormationFragment centres = null;
        Host.run(100);
        // Keeps the last LocalFormationFragment found among the child fragments; if there is none,
        // centres stays null.
        for (Fragment page : app.getNavigator().getCurrentScreen().getChildFragmentManager().getFragments()) {
            if (page instanceof LocalFormationFragment) centres = (LocalFormationFragment) page;
        }
        // Copied into a new local because the lambdas below need an effectively final variable.
        LocalFormationFragment list = centres;
        // Two rows are expected, since the Lyon centre lies outside the area around the position.
        Host.waitUntil(() -> list.trainingCentersLayout.getChildCount() == 2);
        assertTrue(Host.shownTexts(activity).contains("Centre A"));
        assertTrue(Host.shownTexts(activity).contains(activity.getString(R.string.recognize_cardiac_arrest)));

        list.zipCodeReloadButton.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        while (!search.getComponent().getClassName().endsWith("AutocompleteActivity")) search = shadowOf(activity).getNextStartedActivity();
        Intent place = new Intent();
        // These extras carry the picked place's coordinates, next to the Lyon centre.
        place.putExtra("places_place_lat", 45.76);
        place.putExtra("places_place_lng", 4.84);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, place);
        Host.waitUntil(() -> list.trainingCentersLayout.getChildCount() == 1);
        assertTrue(Host.shownTexts(activity).contains("Lyon centre"));

        list.myLocationReloadButton.performClick();
        Host.waitUntil(() -> list.trainingCentersLayout.getChildCount() == 2);
        // Row 0 is Centre A, as the name check on the opened screen confirms.
        list.trainingCentersLayout.getChildAt(0).performClick();
        Host.run(100);
        TrainingCenterItemScreen centre = (TrainingCenterItemScreen) app.getNavigator().getCurrentScreen();
        assertEquals("Centre A", centre.getArguments().getString("CENTER_NAME"));
        ((PinPlacerCardCenter) centre.getView().findViewById(R.id.centerMapPosition)).clickZone.performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(directions.getAction())) directions = shadowOf(activity).getNextStartedActivity();
        // The expected link is built from the same doubles with Java's default formatting: saddr
        // is the given position and daddr is Centre A at LAT + 0.01.
        assertEquals("http://maps.google.com/maps?saddr=" + Host.LAT + "," + Host.LON
                + "&daddr=" + (Host.LAT + 0.01) + "," + Host.LON, directions.getDataString());
    }
}
