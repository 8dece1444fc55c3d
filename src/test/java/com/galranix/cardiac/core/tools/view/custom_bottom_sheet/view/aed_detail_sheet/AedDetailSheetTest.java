package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a tapped AED marker opens the detail sheet with the AED's name, address and walking time. */
@RunWith(RobolectricTestRunner.class)
public class AedDetailSheetTest {

    private StandInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = Host.startServer();
        app = Host.app();
        Host.registeredUser(server);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getAppState().settings.markFirstAppLaunchDone();
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTappedMarkerShowsItsAedWithTheWalkingTimeUpToHalfAnHour() throws Exception {
        // 500 m north of me: 6 minutes' walk; 3.3 km north: over half an hour.
        long townHall = server.addAed("Town hall", Host.LAT + 0.0045, Host.LON);
        long station = server.addAed("Station", Host.LAT + 0.03, Host.LON);
        Activity activity = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.readyMaps(activity);
        CustomMap map = ((Search) app.getNavigator().getCurrentScreen()).getMapView();
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(station) != null);
        AedDetailSheet sheet = map.getAedDetailSheet();

        Host.tapMarker(map, townHall);
        TextView walk = sheet.findViewById(R.id.walkDuration);
        Host.waitUntil(() -> walk.getText().toString().equals("6mn"));
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertTrue(sheet.isExpanded());
        assertEquals("Town hall", ((TextView) sheet.findViewById(R.id.aedName)).getText().toString());
        assertEquals(server.aed(townHall).json().get("address").getAsString(),
                ((TextView) sheet.findViewById(R.id.address)).getText().toString());

        Host.tapMarker(map, station);
        assertEquals("Station", ((TextView) sheet.findViewById(R.id.aedName)).getText().toString());
        Host.waitUntil(() -> walk.getText().toString().equals("NA"));
    }
}
