package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.PinPlacerCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.SimpleMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.name.AedNameCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.galranix.cardiac.testing.MapsHost;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 9: the detail sheet of an AED, opened for editing by the menu's Edit, saves a new name and
 * new opening hours: the correction reaches the stand-in (as a suggestion of that AED) and the
 * sheet shows the new values.
 */
@RunWith(RobolectricTestRunner.class)
public class AedEditTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("cardiac.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void editsNameAndHoursFromTheSheet() throws Exception {
        long id = server.addAed("Station entrance", 48.8566, 2.3522);
        Application app = (Application) RuntimeEnvironment.getApplication();
        registerUser(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed in as the app does on its first protected request.
        TokenService.refreshToken(activity).subscribe(token -> { }, Throwable::printStackTrace);
        waitUntil(() -> app.getAppState().settings.getJwtToken() != null);

        // Google Maps is a host that never gets ready here: the test hands the map's own callback
        // a GoogleMap, as the device would (the sheet is set up there).
        Search search = (Search) app.getNavigator().getSearchFragment();
        CustomMap map = search.getMapView();
        Method initializeMap = CustomMap.class.getDeclaredMethod("initializeMap", OnMapReadyCallback.class, GoogleMap.class);
        initializeMap.setAccessible(true);
        initializeMap.invoke(map, (OnMapReadyCallback) googleMap -> { }, MapsHost.googleMap());
        map.setMyPosition(new LatLng(48.8570, 2.3520));
        AedDetailSheet sheet = map.getAedDetailSheet();
        // The edit form's small location map gets its GoogleMap the same way.
        PinPlacerCard location = find(sheet.mDetailFullForm, PinPlacerCard.class);
        Method setupMap = SimpleMap.class.getDeclaredMethod("setupMap", OnMapReadyCallback.class, GoogleMap.class);
        setupMap.setAccessible(true);
        setupMap.invoke(location.simpleMap, (OnMapReadyCallback) googleMap -> { }, MapsHost.googleMap());

        // The AED as its marker holds it (aroundMe), then what a tap on the marker does
        // (CustomMapModeController.onMarkerClick, less the camera move).
        Aed aed = null;
        for (Aed around : app.getNetworkManager().getAedApi().aroundMe(48.8570, 2.3520).blockingFirst().getAeds()) {
            if (around.getId() == id) aed = around;
        }
        assertNotNull(aed);
        sheet.showAed(aed);
        sheet.loadAed(aed);
        sheet.setVisibility(View.VISIBLE);
        sheet.expandSheet();
        waitUntil(() -> ((AedDetails) sheet.getmClickedAed()).getContact() != null);

        // The menu's Edit opens the editable full form.
        sheet.getCustomBottomMenuAed().navButtons[1].itemLayout.performClick();
        idle();

        Bundle name = new Bundle();
        name.putString("AED_NAME", "Station hall");
        find(sheet.mDetailFullForm, AedNameCard.class).applyResult(name);
        List<TimeLine> lines = new ArrayList<>();
        for (int day = 0; day < 7; day++) lines.add(new TimeLine(day, "06:00:00", "22:00:00"));
        Bundle hours = new Bundle();
        hours.putBoolean("ALWAYS_OPEN", false);
        hours.putSerializable("AED_HOURS", new TimeLines(lines));
        find(sheet.mDetailFullForm, AedTimesCard.class).applyResult(hours);
        assertEquals(View.VISIBLE, sheet.mSaveButton.getVisibility());

        int before = server.suggestions().size();
        // CardAction ignores clicks in the device's first second of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sheet.mSaveButton.wrapper.performClick();
        waitUntil(() -> server.suggestions().size() > before);

        JsonObject sent = server.suggestions().get(server.suggestions().size() - 1);
        assertEquals(id, sent.get("id").getAsLong());
        assertEquals("Station hall", sent.get("name").getAsString());
        assertEquals(7, sent.getAsJsonArray("openTimes").size());
        assertEquals("06:00:00", sent.getAsJsonArray("openTimes").get(0).getAsJsonObject().get("openHour").getAsString());

        waitUntil(() -> "Station hall".equals(sheet.getmClickedAed().getName()));
        assertEquals(Long.valueOf(id), sheet.getIdAED());
        assertEquals(7, ((AedDetails) sheet.getmClickedAed()).getOpenTimes().size());
        assertEquals("Station hall", sheet.getDetailBundle().getString("AED_NAME"));
        // The form shows the saved values, no longer as unsaved changes.
        AedNameCard nameCard = find(sheet.mDetailFullForm, AedNameCard.class);
        assertEquals("Station hall", nameCard.nameWidget.nameField.textView.getText().toString());
        assertEquals(View.INVISIBLE, sheet.mSaveButton.getVisibility());
    }

    /** A first responder signed up on this device: the account the stand-in made, its profile. */
    static void registerUser(Application app) {
        String udid = server.addAccount("600000001", "Jane", "Doe");
        Bundle profile = new Bundle();
        profile.putString("udid", udid);
        profile.putString("firstName", "Jane");
        profile.putString("lastName", "Doe");
        app.getAppState().account.saveAccount(profile);
        app.getAppState().account.setUdid(udid);
        app.getAppState().account.markRegistered();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
