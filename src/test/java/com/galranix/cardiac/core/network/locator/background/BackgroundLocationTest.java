package com.galranix.cardiac.core.network.locator.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.core.screens.info.view.Info;
import com.galranix.cardiac.core.tools.notificationWorker;
import com.galranix.cardiac.standin.StandInServer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import unnamed.PreferencesHelper;

/**
 * The responder's position reaches the server in the background (fused batches, boot),
 * and a responder whose position stopped reaching it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {

    private StandInServer server;
    private Application app;
    private String udid;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void registeredResponder() throws Exception {
        app = Host.app();
        udid = Host.registeredUser(server);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.signIn();
        Host.startWorkManager();
    }

    @Test
    public void aFusedBatchSendsItsNewestPositionAndKeepsItsTime() throws Exception {
        // Play Services keeps the PendingIntent the app registers for background updates.
        PendingIntent[] registered = new PendingIntent[1];
        // The proxy must be installed before startBackgroundLocation so the registration reaches
        // it; every call on it returns an already completed Task holding null.
        app.getAltLocatorProvider().locationClient = (FusedLocationProviderClient) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class}, (p, m, a) -> {
                    // Only a call whose second argument is a PendingIntent is recorded; if the app
                    // registered another way, registered[0] stays null and send below throws
                    // NullPointerException.
                    if (m.getName().equals("requestLocationUpdates") && a[1] instanceof PendingIntent) registered[0] = (PendingIntent) a[1];
                    return Tasks.forResult(null);
                });
        app.getLocationHelper().startBackgroundLocation();

        // ...and sends it a batch: the newest fix is the middle one.
        Intent batch = new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(
                fix(48.80, 2.30, 1_000), fix(48.85, 2.35, 3_000), fix(48.82, 2.32, 2_000))));
        registered[0].send(app, 0, batch);
        Host.waitUntil(() -> server.lastPosition(udid) != null);

        // 48.85 has the largest time (3_000 against 1_000 and 2_000), so the newest fix is chosen
        // by time, not by place in the list; taking the last element would give 48.82 and fail.
        assertEquals(48.85, server.lastPosition(udid).lat(), 1e-9);
        assertEquals(2.35, server.lastPosition(udid).lon(), 1e-9);
        // A positive LAST_UPDATE_LOCATION in cardiac_prefs shows a send time was stored; it is
        // awaited, like the upload above.
        Host.waitUntil(() -> PreferencesHelper.getLong(app, "LAST_UPDATE_LOCATION", "cardiac_prefs") > 0);
    }

    @Test
    public void bootStartsTheLocatorWhichSendsThePositionAndArmsTheNextRunAtFour() throws Exception {
        Host.giveLocation(app.getLocatorProvider(), Host.LAT, Host.LON);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        // Robolectric records started services without running them, so the service is only
        // checked here and driven by hand below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootLocatorService.class.getName(), started.getComponent().getClassName());

        // create then startCommand with flags 0 and startId 1 run the service on the test thread;
        // the position it sends comes from giveLocation above.
        Robolectric.buildService(BootLocatorService.class, started).create().startCommand(0, 1);
        Host.waitUntil(() -> server.lastPosition(udid) != null);
        assertEquals(Host.LAT, server.lastPosition(udid).lat(), 1e-9);

        long next = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        // The trigger time is read in the default time zone; for a run at 15:20 on day 100 of the
        // year the alarm must fall on day 101 at 04:00, with seconds not checked.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(4, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void theStaleCheckIsEnqueuedOnceAndNotifiesOnlyWhenTheLastPositionIsOlderThanTwoHours() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A position sent just now: the check has nothing to say.
        app.getAppState().settings.saveLocationUpdateTime();
        // The worker is built directly with a same-thread executor and doWork is called
        // synchronously, bypassing WorkManager, to check the fresh case before anything is
        // enqueued.
        new notificationWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null)).doWork();
        assertEquals(0, notifications.size());

        // Background location started (here twice): the check is enqueued once. Run with the last
        // position older than two hours, it posts the notification that opens Info.
        app.getLocationHelper().startBackgroundLocation();
        app.getLocationHelper().startBackgroundLocation();
        // Two starts leave one entry under the unique name notificationWorker, so a second start
        // does not add a second check.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("notificationWorker").get().size());
        // Now minus 7_200_000 ms minus 1_000 ms: a last position two hours and one second old,
        // just past the limit.
        PreferencesHelper.putLong(app, "LAST_UPDATE_LOCATION", System.currentTimeMillis() - 2 * 3600_000L - 1000, "cardiac_prefs");
        Host.runWork();
        assertEquals(1, notifications.size());
        Intent opens = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Info.class.getName(), opens.getComponent().getClassName());
    }

    /**
     * Only provider, latitude, longitude and time in milliseconds are set; the time is what the
     * batch test orders fixes by.
     */
    static Location fix(double lat, double lon, long time) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        return location;
    }
}
