package com.galranix.cardiac;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.network.locator.LocatorService;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.CustomBottomNav;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block.CardMenuAction;
import com.galranix.cardiac.data.notifications.StayingAliveMessagingService;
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
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import unnamed.ConfigManager;
import unnamed.LocatorProvider;
import unnamed.MapStateHolder;
import unnamed.ScreenRouter;

/**
 * What Android and Google's services do for the app on a device, done here for the start command
 * and the tests: the backend stand-in, activities started one after the other, a position from the
 * fused location provider, WorkManager running its workers, a GoogleMap handed to the map's ready
 * callback (reaching into play-services-maps 20.1.0 internals by reflection), a registered user
 * and a signed-in session, an alert's push and its acceptance.
 */
public final class Host {
    public static final double LAT = 48.8566;
    public static final double LON = 2.3522;

    /** Every call made on the maps googleMap() made: {map engine, method name, arguments}. */
    private static final List<Object[]> mapCalls = Collections.synchronizedList(new ArrayList<>());
    /** The markers on each map googleMap() made (added, not yet removed or cleared), by map engine. */
    private static final Map<Object, List<Object>> liveMarkers = Collections.synchronizedMap(new IdentityHashMap<>());

    /** What WorkManager hands its workers' executor, until runWork runs it. */
    private static final List<Runnable> pendingWork = Collections.synchronizedList(new ArrayList<>());

    /** The activity launch() put on screen last. */
    private static ActivityController<? extends Activity> onScreen;

    private Host() {
    }

    public static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** The backend stand-in on 127.0.0.1, with the app pointed at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("cardiac.server.url", server.baseUrl());
        ConfigManager.getInstance().load();
        return server;
    }

    /**
     * The backend stand-in for a test class (@ClassRule) or each test (@Rule): started as
     * startServer does before, handed to keep, stopped after.
     */
    public static TestRule backend(Consumer<StandInServer> keep) {
        return new ExternalResource() {
            private StandInServer server;

            @Override
            protected void before() throws Throwable {
                server = startServer();
                keep.accept(server);
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** A first responder who signed up: the account on the server and stored on the device. */
    public static String registeredUser(StandInServer server) {
        return registeredUser(server.addAccount("+33600000000", "Jane", "Doe"), "+33600000000");
    }

    /** A first responder signed up on this device under that udid, whether the server knows it or not. */
    public static String registeredUser(String udid, String phone) {
        Bundle account = new Bundle();
        account.putString("udid", udid);
        account.putString("phone", phone);
        account.putString("firstName", "Jane");
        account.putString("lastName", "Doe");
        app().getAppState().account.saveAccount(account);
        app().getAppState().account.markRegistered();
        return udid;
    }

    /** A registered user past the first launch, with the location allowed and at LAT/LON. */
    public static String userAtHome(StandInServer server) {
        String udid = registeredUser(server);
        app().getAppState().settings.markFirstAppLaunchDone();
        allowLocation(LAT, LON);
        return udid;
    }

    /** The location permission granted, and Play Services' fused provider answering that position. */
    public static void allowLocation(double lat, double lon) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        giveLocation(app().getLocatorProvider(), lat, lon);
    }

    /** The user opens the app from its launcher; Play Services hands its maps their GoogleMap. */
    public static Activity openApp() throws InterruptedException {
        Activity activity = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        readyMaps(activity);
        return activity;
    }

    /** The map of the search screen, the app's home. */
    public static CustomMap searchMap() {
        return ((Search) app().getNavigator().getSearchFragment()).getMapView();
    }

    /** Signs in (services/signin) as the app does on its first protected request: the JWT is stored. */
    public static void signIn() throws InterruptedException {
        TokenService.refreshToken(app()).subscribe(token -> { }, Throwable::printStackTrace);
        waitUntil(() -> app().getAppState().settings.getJwtToken() != null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network replies come on other threads). The
     * cap is generous for slow machines; a condition that holds ends the wait at once.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < deadline) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }

    /** Lets the app run for a while: the main looper and the requests it waits on. */
    public static void run(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Starts the activity of the intent, then, as Android does, each activity it starts in turn.
     * The activity on screen gets an intent for its own class in onNewIntent when its launch mode
     * is single-top or single-task. Returns the last one, the one on screen.
     */
    public static Activity launch(Intent intent) throws InterruptedException {
        start(intent);
        for (int i = 0; i < 10; i++) {
            run(300);
            Activity activity = onScreen.get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            start(next);
        }
        return onScreen.get();
    }

    private static void start(Intent intent) {
        Activity current = onScreen == null ? null : onScreen.get();
        if (current != null && current.getApplication() == app() && !current.isFinishing()
                && current.getClass() == classOf(intent) && takesNewIntents(current, intent)) {
            onScreen.newIntent(intent);
        } else {
            onScreen = Robolectric.buildActivity(classOf(intent), intent).setup();
        }
    }

    private static boolean takesNewIntents(Activity activity, Intent intent) {
        try {
            int mode = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
            return mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An alert's push reaches the push handler, and the LocatorService it starts runs (Robolectric
     * runs no started service by itself).
     */
    public static void pushAlert(Map<String, String> push) throws InterruptedException {
        StayingAliveMessagingService handler = Robolectric.buildService(StayingAliveMessagingService.class).create().get();
        handler.onMessageReceived(new RemoteMessage.Builder("alerts").setData(push).build());
        // The handler works off the main thread.
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent started = shadowOf(app()).getNextStartedService();
        if (!LocatorService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the push started " + started);
        }
        Robolectric.buildService(LocatorService.class, started).create().startCommand(0, 1);
    }

    /** The alert dialog LocatorService opens for the push, with the responder near the alert. */
    public static Activity alertDialog(Map<String, String> push) throws InterruptedException {
        pushAlert(push);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return launch(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A responder near the alert of that push accepts it in its dialog: MainActivity opens the map
     * in the alert's mode (the victim's, 2, or the AED's to fetch first, 5). Returns MainActivity.
     */
    public static Activity acceptAlert(Map<String, String> push) throws InterruptedException {
        Activity dialog = alertDialog(push);
        dialog.findViewById(R.id.accept).performClick();
        waitUntil(dialog::isFinishing);
        Activity activity = launch(shadowOf(app()).getNextStartedActivity());
        readyMaps(activity);
        // A second after it starts, MainActivity opens itself again on the alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity = launch(shadowOf(activity).getNextStartedActivity());
        MapStateHolder modes = searchMap().getModeManager();
        waitUntil(() -> modes.getMode() == 2 || modes.getMode() == 5);
        return activity;
    }

    /** The push of an alert that asks the responder to fetch that AED on the way. */
    public static Map<String, String> fetchingAed(StandInServer.Alert alert, StandInServer.StoredAed aed) {
        Map<String, String> push = new HashMap<>(alert.pushData());
        push.put("waypointId", String.valueOf(aed.id()));
        push.put("waypointLat", String.valueOf(aed.lat()));
        push.put("waypointLon", String.valueOf(aed.lon()));
        push.put("waypointAddress", aed.json().get("address").getAsString());
        return push;
    }

    /** The responder taps the alert mode's action button, once it takes taps again. */
    public static void tapAlertAction(Activity activity) throws InterruptedException {
        for (View view : find(activity.getWindow().getDecorView(), View.class)) {
            if (view.getId() == R.id.floatingActionLayout && view.isShown()) {
                waitUntil(view::isClickable);
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no alert action shown");
    }

    /**
     * Creates the content providers of the manifest, as Android does when the app's process starts
     * (Robolectric declares them but creates none).
     */
    public static void startProviders() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * WorkManager as its initializer starts it with the app on a device (a new one for this test's
     * app), except that the workers it starts wait for runWork, as for the system's time to run them.
     */
    public static void startWorkManager() throws ReflectiveOperationException {
        for (String instance : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        pendingWork.clear();
        // The app's process is named after its package, as on a device.
        WorkManager.initialize(app(), new Configuration.Builder().setDefaultProcessName(app().getPackageName())
                .setExecutor(pendingWork::add).build());
    }

    /** The system runs the workers WorkManager started (it starts an enqueued one at once). */
    public static void runWork() throws InterruptedException {
        waitUntil(() -> !pendingWork.isEmpty());
        List<Runnable> work;
        synchronized (pendingWork) {
            work = new ArrayList<>(pendingWork);
            pendingWork.clear();
        }
        for (Runnable worker : work) worker.run();
        idle();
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
            return answer(m.getReturnType());
        });
    }

    /**
     * A GoogleMap as Play Services would hand it over: its engine takes every call and records it
     * (callsOn), its markers keep their position, tag and visibility, its camera the last target;
     * it calls the app's map-loaded callback and the end of each camera animation, as once drawn.
     */
    public static GoogleMap googleMap() {
        try {
            CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(a)));
            BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zzk) proxy(
                    Class.forName("com.google.android.gms.internal.maps.zzk"), (p, m, a) -> ObjectWrapper.wrap(a)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int[] mapType = {GoogleMap.MAP_TYPE_NORMAL};
        CameraPosition[] camera = {new CameraPosition(new LatLng(0, 0), 12, 0, 0)};
        List<Object> onMap = Collections.synchronizedList(new ArrayList<>());
        IGoogleMapDelegate engine = (IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return objectMethod(p, m, a);
            mapCalls.add(new Object[]{p, m.getName(), a});
            switch (m.getName()) {
                case "clear": onMap.clear(); return null;
                case "getMapType": return mapType[0];
                case "setMapType": mapType[0] = (int) a[0]; return null;
                case "setMapStyle": return true;
                case "getCameraPosition": return camera[0];
                case "addMarker": return marker((MarkerOptions) a[0], onMap);
                case "moveCamera": case "animateCamera": case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    Object update = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    for (Object arg : update instanceof Object[] ? (Object[]) update : new Object[0]) {
                        if (arg instanceof LatLng) camera[0] = new CameraPosition((LatLng) arg, camera[0].zoom, 0, 0);
                        if (arg instanceof CameraPosition) camera[0] = (CameraPosition) arg;
                    }
                    // An animation's callback hears its end.
                    if (a[a.length - 1] instanceof zzd) new Handler(Looper.getMainLooper()).post(() -> remote(((zzd) a[a.length - 1])::zzc));
                    return null;
                case "setOnMapLoadedCallback":
                    // Play Services calls it once the map is drawn.
                    if (a[0] != null) new Handler(Looper.getMainLooper()).post(() -> remote(((zzap) a[0])::zzb));
                    return null;
                default: return answer(m.getReturnType());
            }
        });
        liveMarkers.put(engine, onMap);
        return new GoogleMap(engine);
    }

    /** The user drags the map there: the camera moves, then the map's camera idle listener hears it. */
    public static void pan(GoogleMap map, LatLng target) {
        map.moveCamera(CameraUpdateFactory.newLatLng(target));
        List<Object> listeners = callsOn(map, "setOnCameraIdleListener");
        remote(((zzp) listeners.get(listeners.size() - 1))::zzb);
        idle();
    }

    private interface RemoteCall {
        void run() throws RemoteException;
    }

    private static void remote(RemoteCall call) {
        try {
            call.run();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The markers on the map now, in the order they were added. */
    public static List<Marker> markersOn(GoogleMap map) {
        List<Marker> found = new ArrayList<>();
        for (Object marker : new ArrayList<>(liveMarkers.get(field(GoogleMap.class, "zza", map)))) {
            found.add(new Marker((com.google.android.gms.internal.maps.zzaj) marker));
        }
        return found;
    }

    /** The first arguments of each call of that method made on the map, in order. */
    public static List<Object> callsOn(GoogleMap map, String method) {
        Object engine = field(GoogleMap.class, "zza", map);
        List<Object> found = new ArrayList<>();
        synchronized (mapCalls) {
            for (Object[] call : mapCalls) {
                if (call[0] == engine && call[1].equals(method)) found.add(((Object[]) call[2])[0]);
            }
        }
        return found;
    }

    /**
     * Hands every map view under the activity that waits for its map a GoogleMap, through the
     * callbacks the app gave getMapAsync (Play Services keeps them until its map is created).
     */
    @SuppressWarnings("unchecked")
    public static void readyMaps(Activity activity) {
        // A map made ready may lay out views holding other maps: again until none waits.
        boolean handed = true;
        while (handed) {
            handed = false;
            for (MapView mapView : find(activity.getWindow().getDecorView(), MapView.class)) {
                Object helper = field(MapView.class, "zza", mapView);
                List<OnMapReadyCallback> pending = (List<OnMapReadyCallback>) field(helper.getClass(), "zze", helper);
                List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(googleMap());
                    handed = true;
                }
            }
            idle();
        }
    }

    /** The user taps the AED's marker: the map's own marker click listener gets it. */
    public static void tapMarker(CustomMap map, long aedId) throws Exception {
        Marker marker = map.getMarkersManager().getMarkerData(aedId).marker;
        Object markerEngine = field(Marker.class, "zza", marker);
        List<Object> listeners = callsOn(map.googleMap, "setOnMarkerClickListener");
        Object listener = listeners.get(listeners.size() - 1);
        for (Method m : listener.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(markerEngine)
                    && m.getDeclaringClass() != Object.class) {
                m.setAccessible(true);
                m.invoke(listener, markerEngine);
                run(300);
                return;
            }
        }
        throw new AssertionError("no marker click listener on the map");
    }

    /** The user opens the menu sheet of the map's bottom bar and taps the action of that label. */
    public static void tapMenuItem(Activity activity, String label) throws InterruptedException {
        CustomBottomNav nav = find(activity.getWindow().getDecorView(), CustomBottomNav.class).get(0);
        touch(nav.menuButton);
        run(500);
        // The open menu turns its button into Close.
        if (!nav.menuButton.itemText.getText().toString().equals(activity.getString(R.string.menu_main_block_close))) {
            throw new AssertionError("the Menu button did not open the menu");
        }
        for (CardMenuAction action : find(activity.getWindow().getDecorView(), CardMenuAction.class)) {
            if (find(action, TextView.class).get(0).getText().toString().equals(label)) {
                action.performClick();
                run(500);
                return;
            }
        }
        throw new AssertionError("no menu action " + label);
    }

    private static Object marker(MarkerOptions options, List<Object> onMap) {
        Map<String, Object> state = new HashMap<>();
        state.put("position", options.getPosition());
        state.put("visible", options.isVisible());
        String id = "m" + mapCalls.size();
        try {
            Object marker = proxy(Class.forName("com.google.android.gms.internal.maps.zzaj"), (p, m, a) -> {
                if (m.getDeclaringClass() == Object.class) return objectMethod(p, m, a);
                switch (m.getName()) {
                    case "zzo": onMap.remove(p); return null;                             // remove
                    case "zzz": state.put("tag", a[0]); return null;                      // setTag
                    case "zzi": return state.getOrDefault("tag", ObjectWrapper.wrap(null)); // getTag
                    case "zzj": return state.get("position");                              // getPosition
                    case "zzw": state.put("position", a[0]); return null;                 // setPosition
                    case "zzB": state.put("visible", a[0]); return null;                  // setVisible
                    case "zzI": return state.get("visible");                               // isVisible
                    case "zzk": return id;                                                 // getId
                    case "zzE": return p == a[0];                                          // equals
                    case "zzg": return System.identityHashCode(p);                         // hashCode
                    default: return answer(m.getReturnType());
                }
            });
            onMap.add(marker);
            return marker;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Firebase's part: the registration token it holds for this install, so that
     * FirebaseMessaging.getToken() answers it from its store (as on a device that has one) and
     * never goes to Google's servers.
     */
    public static void givePushToken(String token) throws Exception {
        Class<?> storeType = Class.forName("com.google.firebase.messaging.Store");
        java.lang.reflect.Constructor<?> newStore = storeType.getDeclaredConstructor(android.content.Context.class);
        newStore.setAccessible(true);
        java.lang.reflect.Field shared = com.google.firebase.messaging.FirebaseMessaging.class.getDeclaredField("store");
        shared.setAccessible(true);
        java.lang.reflect.Method save = storeType.getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        String senderId = app().getString(R.string.gcm_defaultSenderId);
        String version = String.valueOf(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        // The store FirebaseMessaging already keeps (an earlier test's), and this install's files.
        for (Object store : new Object[]{shared.get(null), newStore.newInstance(app())}) {
            if (store != null) save.invoke(store, "", senderId, token, version);
        }
    }

    /**
     * A finger's touch at the view's centre, sent through its window: whatever view lies on top
     * there takes it.
     */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** A user's tap on a view that takes it (card actions take one tap a second). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        if (!view.isClickable() || !view.isEnabled()) throw new AssertionError("not tappable: " + view);
        view.performClick();
        idle();
    }

    /** The screen class the app's router gives a screen key (what the navigator shows for it). */
    public static Class<?> screenOf(String key) {
        return new ScreenRouter().getFragmentClass(key);
    }

    /** The views of that type under root, in layout order. */
    public static <T> List<T> find(View root, Class<T> type) {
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

    /** Whether a text is in the window (in a snackbar, a card...), shown or not. */
    public static boolean shows(Activity activity, String text) {
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().contains(text)) return true;
        }
        return false;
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

    private static Object field(Class<?> type, String name, Object target) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object objectMethod(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == a[0];
            default: return m.getDeclaringClass().getSimpleName() + "@host";
        }
    }

    /** What an engine that accepts every call answers: nothing, or a like engine for interfaces. */
    private static Object answer(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(new Object());
        if (type.isInterface()) {
            return proxy(type, (p, m, a) -> m.getDeclaringClass() == Object.class
                    ? objectMethod(p, m, a) : answer(m.getReturnType()));
        }
        return null;
    }
}
