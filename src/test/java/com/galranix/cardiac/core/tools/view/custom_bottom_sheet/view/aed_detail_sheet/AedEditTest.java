package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.PinPlacerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.name.AedNameCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.map.pin_placer.view.PinPlacerActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail sheet of an AED, opened for editing by the menu's Edit, saves a new name and
 * new opening hours, or only a position moved in the pin placer: the correction reaches the
 * stand-in (as a suggestion of that AED) and the sheet shows the new values.
 */
@RunWith(RobolectricTestRunner.class)
public class AedEditTest {

    private static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void editsNameAndHoursFromTheSheet() throws Exception {
        long id = server.addAed("Station entrance", Host.LAT + 0.0004, Host.LON);
        AedDetailSheet sheet = openEditForm(id);

        Bundle name = new Bundle();
        name.putString("AED_NAME", "Station hall");
        Host.find(sheet.mDetailFullForm, AedNameCard.class).get(0).applyResult(name);
        List<TimeLine> lines = new ArrayList<>();
        for (int day = 0; day < 7; day++) lines.add(new TimeLine(day, "06:00:00", "22:00:00"));
        Bundle hours = new Bundle();
        hours.putBoolean("ALWAYS_OPEN", false);
        hours.putSerializable("AED_HOURS", new TimeLines(lines));
        Host.find(sheet.mDetailFullForm, AedTimesCard.class).get(0).applyResult(hours);
        assertEquals(View.VISIBLE, sheet.mSaveButton.getVisibility());

        JsonObject sent = save(sheet, () -> sheet.mSaveButton.wrapper.performClick());
        assertEquals(id, sent.get("id").getAsLong());
        assertEquals("Station hall", sent.get("name").getAsString());
        assertEquals(7, sent.getAsJsonArray("openTimes").size());
        assertEquals("06:00:00", sent.getAsJsonArray("openTimes").get(0).getAsJsonObject().get("openHour").getAsString());

        Host.waitUntil(() -> "Station hall".equals(sheet.getmClickedAed().getName()));
        assertEquals(Long.valueOf(id), sheet.getIdAED());
        assertEquals(7, ((AedDetails) sheet.getmClickedAed()).getOpenTimes().size());
        assertEquals("Station hall", sheet.getDetailBundle().getString("AED_NAME"));
        // The form shows the saved values, no longer as unsaved changes.
        AedNameCard nameCard = Host.find(sheet.mDetailFullForm, AedNameCard.class).get(0);
        assertEquals("Station hall", nameCard.nameWidget.nameField.textView.getText().toString());
        assertEquals(View.INVISIBLE, sheet.mSaveButton.getVisibility());
    }

    @Test
    public void movingOnlyThePinSavesTheNewPosition() throws Exception {
        long id = server.addAed("Station entrance", Host.LAT + 0.0004, Host.LON);
        AedDetailSheet sheet = openEditForm(id);
        Activity activity = (Activity) sheet.getContext();

        // The location card opens the pin placer, where the map is dragged to the AED's true place.
        Host.find(sheet.mDetailFullForm, PinPlacerCard.class).get(0).findViewById(R.id.clickZone).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        PinPlacerActivity placer = Robolectric.buildActivity(PinPlacerActivity.class, asked.intent).setup().get();
        Host.readyMaps(placer);
        LatLng moved = new LatLng(Host.LAT + 0.001, Host.LON + 0.001);
        Host.pan(placer.map.googleMap, moved);
        ((Toolbar) placer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_validate, 0);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(placer).getResultCode(), shadowOf(placer).getResultIntent());
        Host.idle();
        assertEquals(View.VISIBLE, sheet.mSaveButton.getVisibility());

        // Scrolled to the end of the form, a finger on Save reaches it above the AED's action bar.
        ToggleScrollView scroll = sheet.getmBottomSheet();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        Host.idle();
        JsonObject sent = save(sheet, () -> Host.touch(sheet.mSaveButton.wrapper));
        assertEquals(id, sent.get("id").getAsLong());
        assertEquals(moved.latitude, sent.get("lat").getAsDouble(), 1e-9);
        assertEquals(moved.longitude, sent.get("lon").getAsDouble(), 1e-9);
    }

    /** Opens the app, taps the AED's marker and the menu's Edit; returns the sheet. */
    private static AedDetailSheet openEditForm(long id) throws Exception {
        Host.userAtHome(server);
        Host.openApp();
        CustomMap map = Host.searchMap();
        AedDetailSheet sheet = map.getAedDetailSheet();
        Host.waitUntil(() -> map.getMarkersManager().getMarkerData(id) != null);
        Host.tapMarker(map, id);
        Host.waitUntil(() -> sheet.getmClickedAed() instanceof AedDetails
                && ((AedDetails) sheet.getmClickedAed()).getContact() != null);
        sheet.getCustomBottomMenuAed().navButtons[1].itemLayout.performClick();
        Host.idle();
        return sheet;
    }

    /** Taps Save that way; returns the suggestion it sent. */
    private static JsonObject save(AedDetailSheet sheet, Runnable tap) throws InterruptedException {
        int before = server.suggestions().size();
        // CardAction ignores clicks in the device's first second of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap.run();
        Host.waitUntil(() -> server.suggestions().size() > before);
        return server.suggestions().get(server.suggestions().size() - 1);
    }
}
