/*
 * Keeps location tracking running after boot as a sticky foreground service. onCreate caches the
 * AppContainer. onStartCommand stores the service as context, shows the foreground notification,
 * restarts the provider's updates for a signed-up user who holds the location permission, shows a
 * toast and starts the app's background tasks. Each sample the subscription delivers goes through
 * updateLocation to sendLocationUpdate, which hands a LatLng to the application's location-update
 * scheduler; onDestroy stops the provider's updates.
 */
package com.galranix.cardiac.core.network.locator.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import unnamed.AfprLogger;
import unnamed.AppContainer;
import unnamed.PositionSample;
import unnamed.RxTools;
import unnamed.LocatorProvider;
import unnamed.NotificationHelper;

/***
 * Service that runs when the device starts. The service gets started from {@link BootBroadcastReceiver}
 */
public class BootLocatorService extends Service {

    /**
     * Identifier passed to NotificationHelper for the foreground notification.
     */
    public static final int NOTIFICATION_ID = 28;

    /**
     * Set to this in onStartCommand; the logging calls and the update subscription after that
     * point use it.
     */
    public Context context;
    public AppContainer app;
    /**
     * Last sample received, kept even when its position is null.
     */
    public PositionSample locationUpdate;

    public BootLocatorService() { }

    @Override
    public void onCreate() {
        super.onCreate();
        AfprLogger.logWithContext(context,"BootLocatorService>onCreate");
        Log.d("LOCATION_TAGGER","BootLocatorService: onCreate");
        // Requires the Application object to be an AppContainer; any other class fails this cast.
        app = (AppContainer) getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LOCATION_TAGGER","BootLocatorService: onDestroy");
        AfprLogger.logWithContext(context, "BootLocatorService>onDestroy");
        app.getLocatorProvider().stopLocationUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        AfprLogger.logWithContext(context, "BootLocatorService>onStartCommand");

        context = this;
        // Runs before the sign-up check, so the notification is posted on every start whichever
        // branch follows.
        startForegroundIfNecessary();
        AfprLogger.logEvent("LOC-TEST", "BootLocatorService: onStartCommand");
        LocatorProvider gl = app.getLocatorProvider();

        // Any request still active from an earlier start command is stopped before a new one may
        // be made.
        gl.stopLocationUpdates();

        // Updates are requested only for a signed-up first responder holding the permission;
        // otherwise nothing is requested, yet background tasks still start below.
        if (app.getAppState().account.isSignedUp()) {

            // Emissions pass through RxTools.ioMainSchedulers before reaching updateLocation;
            // errors are only logged, and an error ends this subscription.
            if(gl.hasLocationPermission())
                gl.getLocationUpdatesFirst(context)
                        .compose(RxTools.<PositionSample>ioMainSchedulers())
                        .subscribe(this::updateLocation,
                                throwable -> Log.e("LOCATION_TAGGER", "BootLocatorService: location updates failed", throwable));
        }

        Toast.makeText(context, "App will be working in background till engaging", Toast.LENGTH_LONG).show();

        app.startBackgroundTasks();

        // START_STICKY asks Android to recreate the service after its process is killed and to
        // call onStartCommand again with a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // no need for binding a activity here
        return null;
    }

    /**
     * From Android O this service is started with startForegroundService, so it must show its
     * notification at once or the system stops the app. The notification says that the position
     * is being updated.
     */
    public final void startForegroundIfNecessary() {
        AfprLogger.logWithContext(context,"BootLocatorService>startForegroundIfNecessary");
        NotificationHelper.startLocationForeground(this, NOTIFICATION_ID);
    }
    
    /**
     * A sample with a null position is stored but not sent.
     */
    public void updateLocation(PositionSample locationUpdate) {
        Log.d("LOCATION_TAGGER","BootLocatorService: updateLocation");
        this.locationUpdate = locationUpdate;
        double _longitude;
        double _latitude;
        if(locationUpdate.position != null){
            _longitude = locationUpdate.position.longitude;
            _latitude = locationUpdate.position.latitude;
            AfprLogger.logWithContext(context, "BootLocatorService>updateLocation");
            Log.d("LOC-TEST-NEW", "new location: " + _latitude + " ---- " + _longitude);
            sendLocationUpdate(context, _longitude, _latitude);
        }
    }

    /**
     * Parameters arrive as longitude then latitude, but LatLng takes latitude first, so longitude
     * 2.35 and latitude 48.85 become LatLng(48.85, 2.35). Logging uses the context field rather
     * than the parameter.
     */
    public final void sendLocationUpdate(Context context, double longitude, double latitude) {
        AfprLogger.logWithContext(this.context, "BootLocatorService>scheduleApiLocationUpdateSend");
        Log.d("LOCATION_TAGGER","BootLocatorService: " + "scheduleApiLocationUpdateSend");
        LatLng loc = new LatLng(latitude, longitude);
        app.getLocationUpdateScheduler().schedule(loc);
    }
}
