package com.galranix.cardiac.core.screens.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** The AEDs around me on the map, the place search, the layers, the list and the legend. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static final LatLng LYON = new LatLng(45.7640, 4.8357);

    private StandInServer server;
    private Application app;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        Host.userAtHome(server);
    }

    @Test
    public void theAedsAroundMeThenAroundASearchedPlaceBecomeMarkersAndAList() throws Exception {
        Set<Long> near = new HashSet<>(server.seedAround(Host.LAT, Host.LON));
        long bellecour = server.addAed("Bellecour", LYON.latitude + 0.002, LYON.longitude);
        long partDieu = server.addAed("Part-Dieu", LYON.latitude, LYON.longitude + 0.02);

        Activity activity = Host.openApp();
        CustomMap map = Host.searchMap();
        Host.waitUntil(() -> aedsShown(map).size() >= near.size());

        assertEquals(near, aedsShown(map));
        assertEquals(new LatLng(Host.LAT, Host.LON), map.getMyPosition());

        // The menu's Search opens the place search: an unknown text finds nothing, a town the
        // stand-in knows moves the map there and loads the AEDs around it.
        Host.tapMenuItem(activity, activity.getString(R.string.menu_block_search));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity placeSearch = Robolectric.buildActivity(AutocompleteActivity.class, asked.intent).setup().get();
        searchPlace(placeSearch, "Atlantis");
        assertTrue(Host.shows(placeSearch, "No place found"));
        ListView places = searchPlace(placeSearch, "lyon");
        places.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(placeSearch).getResultCode(), shadowOf(placeSearch).getResultIntent());
        Host.waitUntil(() -> aedsShown(map).contains(bellecour));

        assertEquals(Set.of(bellecour, partDieu), aedsShown(map));
        assertEquals(LYON, map.getmSearchLocation());

        // The map's layers button switches to satellite, then to the list, which lists the AEDs
        // nearest to the place first; the list's own layers button goes back to the map.
        AlertDialog layers = openDialog(map.findViewById(R.id.mapLayersBtnModeDefault));
        layers.findViewById(R.id.typeSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getCurrentLayer());
        openDialog(map.findViewById(R.id.mapLayersBtnModeDefault)).findViewById(R.id.typeList).performClick();
        Host.run(1000);
        assertEquals(3, map.getModeManager().getMode());
        ExpandableListAdapter list = ((ExpandableListView) map.findViewById(R.id.aedList)).getExpandableListAdapter();
        assertEquals(2, list.getGroupCount());
        assertTrue(Host.find(list.getGroupView(0, false, null, map), TextView.class).stream()
                .anyMatch(text -> text.getText().toString().equals("Bellecour")));
        openDialog(map.findViewById(R.id.mapLayersBtnModeList)).findViewById(R.id.typeMap).performClick();
        Host.run(1000);
        assertEquals(0, map.getModeManager().getMode());

        // The legend button opens the legend.
        assertTrue(openDialog(map.findViewById(R.id.mapLegendBtnModeDefault)).isShowing());
    }

    /** Types the text in the place search and taps Search; returns the list of places found. */
    private static ListView searchPlace(Activity placeSearch, String text) throws InterruptedException {
        View root = placeSearch.getWindow().getDecorView();
        TextView status = Host.find(root, TextView.class).stream()
                .filter(view -> !(view instanceof EditText) && !(view instanceof Button)).findFirst().get();
        Host.find(root, EditText.class).get(0).setText(text);
        Host.find(root, Button.class).get(0).performClick();
        Host.waitUntil(() -> !status.getText().toString().equals("Searching..."));
        return Host.find(root, ListView.class).get(0);
    }

    /** Taps the button; returns the dialog it opened. */
    private static AlertDialog openDialog(View button) {
        button.performClick();
        Host.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withoutTheServerTheMapAsksToReconnectAndOffersARefresh() throws Exception {
        Activity activity = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        server.stop();
        Host.readyMaps(activity);

        Host.waitUntil(() -> ((MainActivity) activity).getRefreshLayout().getVisibility() == View.VISIBLE);
        assertTrue(Host.shows(activity, activity.getString(R.string.connection_issue_reconnect_and_retry)));
        assertTrue(aedsShown(Host.searchMap()).isEmpty());
    }

    @Test
    public void withNoAedAroundNoMarkerShowsAndTheLoadingIndicatorStays() throws Exception {
        Activity activity = Host.openApp();
        Host.run(2000);

        assertTrue(aedsShown(Host.searchMap()).isEmpty());
        assertTrue(((MainActivity) activity).isLoadingVisible());
        // The indicator lets a finger through: the Menu button opens the menu and its Search works.
        Host.tapMenuItem(activity, activity.getString(R.string.menu_block_search));
        assertEquals(AutocompleteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The AEDs of the markers on the map (each marker is tagged with its AED's id). */
    static Set<Long> aedsShown(CustomMap map) {
        Set<Long> ids = new HashSet<>();
        for (Marker marker : Host.markersOn(map.googleMap)) ids.add((Long) marker.getTag());
        return ids;
    }
}
