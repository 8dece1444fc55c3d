package com.galranix.cardiac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.ConfigManager;
import unnamed.LocatorProvider;

/**
 * What Android and Google's services do for the app on a device, done here for the start command
 * and the tests: the backend stand-in, activities started one after the other, a position from the
 * fused location provider and a GoogleMap handed to the map's ready callback.
 */
public final class Host {
    public static final double LAT = 48.8566;
    public static final double LON = 2.3522;

    /** Markers added to the maps that googleMap() made, as their options. */
    public static final List<MarkerOptions> markers = new ArrayList<>();

    private Host() {
    }

    /** The backend stand-in on 127.0.0.1, with the app pointed at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("cardiac.server.url", server.baseUrl());
        ConfigManager.getInstance().load();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the app run for a while: the main looper and the requests it waits on. */
    public static void run(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity of the intent, then, as Android does, each activity it starts in turn.
     * Returns the last one, the one on screen.
     */
    public static Activity launch(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        for (int i = 0; i < 10; i++) {
            run(300);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fused location provider and its settings check, answering with one position. */
    public static void giveLocation(LocatorProvider provider, double lat, double lon) {
        provider.settingsClient = (SettingsClient) proxy(SettingsClient.class, (p, m, a) ->
                m.getName().equals("checkLocationSettings")
                        ? Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null)))
                        : Tasks.forResult(null));
        provider.locationClient = (FusedLocationProviderClient) proxy(FusedLocationProviderClient.class, (p, m, a) -> {
            Location location = new Location("fused");
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            if (m.getName().equals("requestLocationUpdates")) {
                for (Object arg : a) {
                    if (arg instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) arg;
                        new Handler(Looper.getMainLooper()).post(() ->
                                callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
                    }
                }
            }
            if (m.getName().equals("getLastLocation")) return Tasks.forResult(location);
            if (m.getReturnType() == Task.class) return Tasks.forResult(null);
            return defaultOf(m.getReturnType());
        });
    }

    /** A GoogleMap as Play Services would hand it over, recording the markers added to it. */
    public static GoogleMap googleMap() {
        int[] mapType = {GoogleMap.MAP_TYPE_NORMAL};
        IUiSettingsDelegate ui = (IUiSettingsDelegate) proxy(IUiSettingsDelegate.class, (p, m, a) -> defaultOf(m.getReturnType()));
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getMapType": return mapType[0];
                case "setMapType": mapType[0] = (int) a[0]; return null;
                case "getUiSettings": return ui;
                case "setMapStyle": return true;
                case "addMarker":
                    markers.add((MarkerOptions) a[0]);
                    return markerDelegate((MarkerOptions) a[0]);
                default: return defaultOf(m.getReturnType());
            }
        });
        try {
            CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(a)));
            BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzk) proxy(
                    Class.forName("com.google.android.gms.internal.maps.zzk"), (p, m, a) -> ObjectWrapper.wrap(a)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return new GoogleMap(delegate);
    }

    /**
     * Hands every map view under the activity that waits for its map a GoogleMap, through the
     * callbacks the app gave getMapAsync (Play Services keeps them until its map is created).
     */
    @SuppressWarnings("unchecked")
    public static void readyMaps(Activity activity) throws Exception {
        List<MapView> mapViews = new ArrayList<>();
        findMapViews(activity.getWindow().getDecorView(), mapViews);
        for (MapView mapView : mapViews) {
            Field helperField = MapView.class.getDeclaredField("zza");
            helperField.setAccessible(true);
            Object helper = helperField.get(mapView);
            Field pendingField = helper.getClass().getDeclaredField("zze");
            pendingField.setAccessible(true);
            List<OnMapReadyCallback> pending = (List<OnMapReadyCallback>) pendingField.get(helper);
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(googleMap());
            }
        }
    }

    private static void findMapViews(View view, List<MapView> found) {
        if (view instanceof MapView) found.add((MapView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findMapViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static Object markerDelegate(MarkerOptions options) {
        Map<String, Object> state = new HashMap<>();
        state.put("position", options.getPosition());
        try {
            return proxy(Class.forName("com.google.android.gms.internal.maps.zzaj"), (p, m, a) -> {
                switch (m.getName()) {
                    case "zzz": state.put("tag", a[0]); return null;
                    case "zzi": return state.getOrDefault("tag", ObjectWrapper.wrap(null));
                    case "zzj": return state.get("position");
                    case "zzw": state.put("position", a[0]); return null;
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": case "zzH": case "zzI": return p == a[0];
                    default: return defaultOf(m.getReturnType());
                }
            });
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the activity's screen, one per line. */
    public static String shownTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A PNG of what the activity shows. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(new Object());
        return null;
    }
}
