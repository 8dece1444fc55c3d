/*
 * Seeds one AED near the user's home point and one farther north, opens the app on the search map,
 * then presses the same sheet button first on the far marker and then on the near one. The far
 * press may only show the away message, with no dialog. The near press brings a confirmation
 * dialog, and its positive button sends the validation. The server's record, its list of
 * validations and the map's clicked AED are then checked to agree.
 */
package com.galranix.cardiac.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Validate" confirms an AED within 1 km; farther away the app says so and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class ValidateAedTest {

    /**
     * Static because the class rule's callback fills it once for the whole class.
     */
    static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void validatesOnlyWithinOneKilometre() throws Exception {
        long near = server.seedAround(Host.LAT, Host.LON).get(0);
        long far = server.addAed("Station AED", Host.LAT + 0.03, Host.LON); // about 3.3 km north
        Host.userAtHome(server);
        Activity activity = Host.openApp();
        CustomMap map = Host.searchMap();
        // Markers arrive asynchronously, and tapping one that is not on the map yet would fail.
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(far) != null);
        CustomBottomMenuAed menu = map.getAedDetailSheet().getCustomBottomMenuAed();

        Host.tapMarker(map, far);
        menu.navButtons[2].itemLayout.performClick();
        Host.run(300);
        assertTrue(Host.shows(activity, activity.getString(R.string.away_from_aed)));
        // With no dialog at all, the far press never reached the confirmation step.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Host.tapMarker(map, near);
        menu.navButtons[2].itemLayout.performClick();
        Host.run(300);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server keeps the validation before the app hears its answer.
        Host.waitUntil(() -> Host.shows(activity, activity.getString(R.string.confirmed_aed)));

        assertTrue(server.aed(near).isValidated());
        // Exactly one stored validation shows that the far press sent nothing.
        assertEquals(1, server.validations().size());
        // The cast turns the boxed value into a number, so both sides compare as numbers and not
        // as an Integer against an int.
        assertEquals(1, (int) map.getClickedAed().getValidate());
    }
}
