package com.galranix.cardiac.route;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppContainer;

/** Starting the app against the stand-in server, and the host's part (map, taps) under Robolectric. */
final class Support {

    private Support() {
    }

    /** Runs the main looper until done (network replies arrive on other threads) or the time is up. */
    static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AppContainer app() {
        return (AppContainer) RuntimeEnvironment.getApplication();
    }

    /** A first responder who signed up (account stored on the device and on the server). */
    static void registeredUser(StandInServer server) {
        String udid = server.addAccount("+33600000000", "Ada", "Walker");
        Bundle account = new Bundle();
        account.putString("udid", udid);
        account.putString("phone", "+33600000000");
        account.putString("firstName", "Ada");
        account.putString("lastName", "Walker");
        app().getAppState().account.saveAccount(account);
        app().getAppState().account.markRegistered();
    }

    /** Signs in (services/signin) so the JWT is stored, then starts the host activity. */
    static MainActivity start() throws InterruptedException {
        final String[] token = new String[1];
        TokenService.refreshToken(RuntimeEnvironment.getApplication())
                .subscribe(t -> token[0] = (String) t, e -> ((Throwable) e).printStackTrace());
        idleUntil(() -> token[0] != null, 5000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> false, 500);
        return activity;
    }

    /** The Search screen's map, made ready with a fake GoogleMap (no map is ready under Robolectric). */
    static CustomMap readyMap() throws InterruptedException {
        CustomMap map = find(app().getNavigator().getCurrentScreen().getView(), CustomMap.class).get(0);
        FakeMaps.handOver(find(map, MapView.class).get(0), FakeMaps.map());
        idleUntil(() -> false, 500);
        return map;
    }

    /** What the map does when the user taps the AED's marker. */
    static void tapMarker(CustomMap map, long aedId) throws Exception {
        Marker marker = map.getMarkersManager().getMarkerData(aedId).marker;
        Field delegate = Marker.class.getDeclaredField("zza");
        delegate.setAccessible(true);
        List<Object> listeners = FakeMaps.argsOf("setOnMarkerClickListener");
        Object listener = listeners.get(listeners.size() - 1);
        for (Method m : listener.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == delegate.getType()) {
                m.setAccessible(true);
                m.invoke(listener, delegate.get(marker));
                idleUntil(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no marker click listener on the map");
    }

    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, out);
        }
    }

    /** Whether a text is shown anywhere in the window (in a snackbar, a card...). */
    static boolean shows(MainActivity activity, String text) {
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().contains(text)) return true;
        }
        return false;
    }
}
