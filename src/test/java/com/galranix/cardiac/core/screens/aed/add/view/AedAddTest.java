package com.galranix.cardiac.core.screens.aed.add.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact.AedContactCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker.AedImagePickerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * From a registered user's start, the place picker's result opens AedAdd; an empty name is
 * refused; a name and a photo send the AED (it is then in the stand-in at its place), AedExtra adds
 * opening hours and a contact to it, and OK hands the new AED back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AedAddTest {

    /**
     * Static, because the class rule's callback assigns it once for every test in the class.
     */
    private static StandInServer server;

    @ClassRule
    public static final TestRule backend = Host.backend(s -> server = s);

    @Test
    public void addsAnAedWithNamePhotoHoursAndContact() throws Exception {
        Application app = Host.app();
        Host.userAtHome(server);
        Host.signIn();
        Activity activity = Host.openApp();
        // The map is taken now, before navigating away, so the new AED's marker can be looked up
        // on it after MainActivity is relaunched.
        CustomMap map = Host.searchMap();

        // What the place picker hands over after the reverse geocoding: a place 130 m north of me.
        Bundle place = new Bundle();
        // 0.0012 degrees × 111_320 m per degree ≈ 134 m, the 130 m north; the same offset is
        // checked in the stored AED and in the marker.
        place.putDouble("lat", Host.LAT + 0.0012);
        place.putDouble("lon", Host.LON);
        place.putString("FIRST_ADDRESS", "1 Rue de la Paix");
        place.putString("ZIP_CODE", "75002");
        place.putString("CITY", "Paris");
        place.putString("COUNTRY", "FR");
        place.putString("STATE", "Ile-de-France");
        app.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD", place);
        Host.idle();
        AedAdd add = (AedAdd) app.getNavigator().getCurrentScreen();
        int aedsBefore = server.aeds().size();

        // An empty name is refused: nothing is sent and the screen stays.
        clickMenu(add, R.id.action_send);
        Host.idle();
        assertEquals(aedsBefore, server.aeds().size());
        assertTrue(app.getNavigator().getCurrentScreen() instanceof AedAdd);

        MaterialText name = Host.find(add.mFormView, MaterialText.class).stream()
                .filter(f -> "AED_NAME".equals(f.getResultKey())).findFirst().get();
        name.setText("Town hall");
        AedImagePickerCard photo = Host.find(add.mFormView, AedImagePickerCard.class).get(0);
        // The picker's imagePath is set directly instead of going through a pick; photoFile writes
        // a small file so the path points to real content.
        photo.imagePicker.imagePath = photoFile(activity).getAbsolutePath();
        clickMenu(add, R.id.action_send);
        Host.waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof AedExtra);

        StandInServer.StoredAed stored = server.aeds().get(server.aeds().size() - 1);
        assertEquals("Town hall", stored.name());
        assertEquals(Host.LAT + 0.0012, stored.lat(), 1e-6);
        assertEquals(Host.LON, stored.lon(), 1e-6);
        assertEquals("1 Rue de la Paix", stored.json().get("address").getAsString());
        assertEquals(1, stored.json().getAsJsonArray("media").size());

        // Second step: opening hours and a contact, then validate.
        AedExtra extra = (AedExtra) app.getNavigator().getCurrentScreen();
        List<TimeLine> lines = new ArrayList<>();
        // Days 0 to 4, each 08:00 to 19:00: five lines, matching the five openTimes asserted in
        // the suggestion.
        for (int day = 0; day < 5; day++) lines.add(new TimeLine(day, "08:00:00", "19:00:00"));
        Bundle hours = new Bundle();
        // ALWAYS_OPEN 0 together with TimeLines under AED_HOURS is the bundle handed to the times
        // card's setValue.
        hours.putInt("ALWAYS_OPEN", 0);
        hours.putSerializable("AED_HOURS", new TimeLines(lines));
        Host.find(extra.mFormView, AedTimesCard.class).get(0).setValue(hours);
        Bundle contact = new Bundle();
        contact.putString("AED_PHONE_CONTACT", "0102030405");
        Host.find(extra.mFormView, AedContactCard.class).get(0).applyResult(contact);
        int suggestionsBefore = server.suggestions().size();
        clickMenu(extra, R.id.action_validate);
        Host.waitUntil(() -> server.suggestions().size() > suggestionsBefore);

        JsonObject sent = server.suggestions().get(server.suggestions().size() - 1);
        assertEquals(stored.id(), sent.get("id").getAsLong());
        assertEquals("Town hall", sent.get("name").getAsString());
        assertEquals("0102030405", sent.getAsJsonObject("contact").get("phone").getAsString());
        assertEquals(5, sent.getAsJsonArray("openTimes").size());

        // OK on the thanks dialog hands the new AED to MainActivity.
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("EXTRA_ACTION_ADD_AED", next.getStringExtra("EXTRA_ACTION"));
        // getLongExtra defaults to 0, so a missing AED_ID fails this assertion instead of
        // throwing.
        assertEquals(stored.id(), next.getLongExtra("AED_ID", 0));

        // MainActivity gets the intent, goes back to the map and recentres: the new AED is a
        // marker at its place.
        Host.launch(next);
        Host.waitUntil(() -> map.getMarkersManager().markersById.containsKey(stored.id()));
        LatLng marker = map.getMarkersManager().markersById.get(stored.id()).getPosition();
        assertEquals(Host.LAT + 0.0012, marker.latitude, 1e-6);
        assertEquals(Host.LON, marker.longitude, 1e-6);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof Search);
    }

    /**
     * Writes four fixed bytes to aed.jpg in the app's files directory, replacing any earlier file,
     * and closes the stream before returning the File.
     */
    static File photoFile(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "aed.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /**
     * Idles before reading the menu so pending main-looper work has run; performIdentifierAction
     * returns false when no item with that id handles the action, which assertTrue turns into a
     * failure.
     */
    static void clickMenu(Fragment screen, int itemId) {
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        Host.idle();
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    }
}
