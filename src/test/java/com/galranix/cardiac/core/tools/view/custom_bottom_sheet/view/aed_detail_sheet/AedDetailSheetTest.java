package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped AED marker opens the detail sheet with the AED's name, address and walking time. */
@RunWith(RobolectricTestRunner.class)
public class AedDetailSheetTest {

    private StandInServer server;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        Host.userAtHome(server);
    }

    @Test
    public void aTappedMarkerShowsItsAedWithTheWalkingTimeUpToHalfAnHour() throws Exception {
        // 500 m north of me: 6 minutes' walk; 3.3 km north: over half an hour.
        long townHall = server.addAed("Town hall", Host.LAT + 0.0045, Host.LON);
        long station = server.addAed("Station", Host.LAT + 0.03, Host.LON);
        Host.openApp();
        CustomMap map = Host.searchMap();
        // Both taps below need markers on the map; the wait is on the station's marker.
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(station) != null);
        AedDetailSheet sheet = map.getAedDetailSheet();

        Host.tapMarker(map, townHall);
        TextView walk = sheet.findViewById(R.id.walkDuration);
        // The walking time is polled for rather than read once right after the tap.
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
