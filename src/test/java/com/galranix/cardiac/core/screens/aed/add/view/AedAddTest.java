package com.galranix.cardiac.core.screens.aed.add.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact.AedContactCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.image_picker.AedImagePickerCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.AedTimesCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.testing.MapsHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import unnamed.AedRegistrar;

/**
 * Job 10: from a registered user's start, the place picker's result opens AedAdd; an empty name is
 * refused; a name and a photo send the AED (it is then in the stand-in at its place), AedExtra adds
 * opening hours and a contact to it, and OK hands the new AED back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AedAddTest {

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
    public void addsAnAedWithNamePhotoHoursAndContact() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        registerUser(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Signed in as the app does on its first protected request.
        TokenService.refreshToken(activity).subscribe(token -> { }, Throwable::printStackTrace);
        waitUntil(() -> app.getAppState().settings.getJwtToken() != null);

        // Google Maps never gets ready here: the test hands the map's own callback a GoogleMap.
        CustomMap map = ((Search) app.getNavigator().getSearchFragment()).getMapView();
        Method initializeMap = CustomMap.class.getDeclaredMethod("initializeMap", OnMapReadyCallback.class, GoogleMap.class);
        initializeMap.setAccessible(true);
        initializeMap.invoke(map, (OnMapReadyCallback) googleMap -> { }, MapsHost.googleMap());
        map.setMyPosition(new LatLng(48.8690, 2.3320));
        idle();

        // What the place picker hands over after the reverse geocoding.
        Bundle place = new Bundle();
        place.putDouble("lat", 48.8686);
        place.putDouble("lon", 2.3317);
        place.putString("FIRST_ADDRESS", "1 Rue de la Paix");
        place.putString("ZIP_CODE", "75002");
        place.putString("CITY", "Paris");
        place.putString("COUNTRY", "FR");
        place.putString("STATE", "Ile-de-France");
        app.getNavigator().showScreenWithArguments("FRAGMENT_AED_ADD", place);
        idle();
        AedAdd add = (AedAdd) app.getNavigator().getCurrentScreen();
        int aedsBefore = server.aeds().size();

        // An empty name is refused: nothing is sent and the screen stays.
        clickMenu(add, R.id.action_send);
        idle();
        assertEquals(aedsBefore, server.aeds().size());
        assertTrue(app.getNavigator().getCurrentScreen() instanceof AedAdd);

        MaterialText name = find(add.mFormView, MaterialText.class, f -> "AED_NAME".equals(f.getResultKey()));
        name.setText("Town hall");
        AedImagePickerCard photo = find(add.mFormView, AedImagePickerCard.class, f -> true);
        photo.imagePicker.imagePath = photoFile(activity).getAbsolutePath();
        clickMenu(add, R.id.action_send);
        waitUntil(() -> app.getNavigator().getCurrentScreen() instanceof AedExtra);

        StandInServer.StoredAed stored = server.aeds().get(server.aeds().size() - 1);
        assertEquals("Town hall", stored.name());
        assertEquals(48.8686, stored.lat(), 1e-6);
        assertEquals(2.3317, stored.lon(), 1e-6);
        assertEquals("1 Rue de la Paix", stored.json().get("address").getAsString());
        assertEquals(1, stored.json().getAsJsonArray("media").size());

        // Second step: opening hours and a contact, then validate.
        AedExtra extra = (AedExtra) app.getNavigator().getCurrentScreen();
        List<TimeLine> lines = new ArrayList<>();
        for (int day = 0; day < 5; day++) lines.add(new TimeLine(day, "08:00:00", "19:00:00"));
        Bundle hours = new Bundle();
        hours.putInt("ALWAYS_OPEN", 0);
        hours.putSerializable("AED_HOURS", new TimeLines(lines));
        find(extra.mFormView, AedTimesCard.class, f -> true).setValue(hours);
        Bundle contact = new Bundle();
        contact.putString("AED_PHONE_CONTACT", "0102030405");
        find(extra.mFormView, AedContactCard.class, f -> true).applyResult(contact);
        int suggestionsBefore = server.suggestions().size();
        clickMenu(extra, R.id.action_validate);
        waitUntil(() -> server.suggestions().size() > suggestionsBefore);

        JsonObject sent = server.suggestions().get(server.suggestions().size() - 1);
        assertEquals(stored.id(), sent.get("id").getAsLong());
        assertEquals("Town hall", sent.get("name").getAsString());
        assertEquals("0102030405", sent.getAsJsonObject("contact").get("phone").getAsString());
        assertEquals(5, sent.getAsJsonArray("openTimes").size());

        // OK on the thanks dialog hands the new AED to MainActivity.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("EXTRA_ACTION_ADD_AED", next.getStringExtra("EXTRA_ACTION"));
        assertEquals(stored.id(), next.getLongExtra("AED_ID", 0));
        AedDetails registered = (AedDetails) AedRegistrar.registerFromExtras(app, activity, next.getExtras());
        assertEquals(Long.valueOf(stored.id()), registered.getId());

        // MainActivity gets the intent, goes back to the map and recentres: the new AED is a
        // marker at its place.
        controller.newIntent(next);
        waitUntil(() -> map.getMarkersManager().markersById.containsKey(stored.id()));
        LatLng marker = map.getMarkersManager().markersById.get(stored.id()).getPosition();
        assertEquals(48.8686, marker.latitude, 1e-6);
        assertEquals(2.3317, marker.longitude, 1e-6);
        assertTrue(app.getNavigator().getCurrentScreen() instanceof Search);
    }

    static File photoFile(MainActivity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "aed.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    static void clickMenu(Fragment screen, int itemId) {
        Toolbar toolbar = screen.getView().findViewById(R.id.toolbar);
        idle();
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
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

    /** Runs the main looper while the backend answers on io threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
