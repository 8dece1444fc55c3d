/*
 * Foreground service started for an alert. On each start it asks LocatorProvider for one position
 * and retries on 5-second timeouts. It then compares the distance from that fix to the alert's
 * lat/lon, taken from the start intent's extras, with the alert radius. Inside the radius it logs
 * the alert to the server, saves the alert data, opens InterventionDialog through a notification
 * and directly, and stops. Outside it posts a declined engagement marked FAR and stops when the
 * reply or the error arrives. The fields extras, locationSubscription, locationReceived, latitude
 * and longitude carry state from the start command to the location callback and the dialog step.
 */
package com.galranix.cardiac.core.network.locator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.EngageData;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.EngagementResponse;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.StatusData;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AlertUtils;
import unnamed.AppLogger;
import unnamed.AppContainer;
import unnamed.AppState;
import unnamed.DistanceUtils;
import unnamed.PositionSample;
import unnamed.LocatorProvider;
import unnamed.NotificationHelper;
import unnamed.RxTools;
import unnamed.Utils;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.RequestBody;
import io.reactivex.Observable;
import com.google.gson.Gson;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;

public class LocatorService extends Service {

    /**
     * Id of the foreground notification that is shown while the position is being taken.
     */
    public static final int NOTIFICATION_ID = 29;

    public AppContainer app;

    public Context appContext;

    public LocatorProvider locatorProvider;

    /**
     * The responder's own fix, set by the first accepted location; it is passed to the dialog as
     * latSamaritain and lonSamaritain.
     */
    public LatLng samaritanLocation;

    public AppState dataStore;

    /**
     * Pending location request; it is disposed before each new start and as soon as a fix arrives,
     * so only one request is live at a time.
     */
    public Disposable locationSubscription;
    /**
     * Set by the first location result so that later emissions of the same request are ignored;
     * reset on each start command.
     */
    public boolean locationReceived;

    /**
     * Alert position copied from extras in updateLocation; with no extras it keeps its previous
     * value, which is 0 on a new instance.
     */
    public double latitude;

    public double longitude;

    /**
     * Extras of the latest start intent, null when there is no intent or it has no extras; read by
     * updateLocation and showInterventionActivity.
     */
    public Bundle extras;

    /**
     * The alert-log reply is only logged, and nothing reads its content.
     */
    public static void onAlertSent(StatusData response) throws Exception {
        Log.d("TEST_ALERT_LOG", " Ok");
    }

    public static void onAlertError(Throwable throwable) throws Exception {
        Log.d("TEST_ALERT_LOG", "Error occurred: " + throwable.toString());
    }

    // Only a timeout triggers a new location request, other errors are passed on
    public static ObservableSource retryOnTimeout(Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException) {
            // Any emitted item tells retryWhen to resubscribe, which makes a fresh location
            // request.
            return Observable.just(new Object());
        }
        // An error item ends retryWhen, and the error reaches the subscriber's error handler,
        // logLocatorError.
        return Observable.error(throwable);
    }

    /**
     * Receives the error stream from retryWhen; because each error is mapped through
     * retryOnTimeout, timeouts retry with no count limit, while the first error of any other kind
     * ends the stream.
     */
    public static ObservableSource handleRetry(Observable errors) throws Exception {
        return errors.flatMap((Function<Throwable, ObservableSource>) throwable -> retryOnTimeout(throwable));
    }

    /**
     * Only the first fix of a request is used; stopForeground(true) then removes the locating
     * notification whether or not the fix was new.
     */
    private void onLocatorResult(PositionSample response) throws Exception {
        if (!locationReceived) {
            locationReceived = true;
            LatLng position = response.position;
            samaritanLocation = position;
            updateLocation(position);
        }
        stopForeground(true);
    }

    public static void logLocatorError(Throwable throwable) throws Exception {
        Log.d("TEST-LOAD", "LocatorService error occurred: " + throwable.toString());
    }

    /**
     * Ends the service once the server has answered the declined engagement.
     */
    private void onEngagementResponse(EngageData response) throws Exception {
        Log.d("Engagement", "response: " + response);
        stopSelf();
    }

    /**
     * Reports that this device received the alert at the given position; the result is only logged
     * and the subscription is not kept.
     */
    public void sendAlertLog2(long alertId, String udid, String lon, String lat, int testMode) {
        app.getNetworkManager().getInterventionService().sendAlertLog(alertId, udid, lon, lat, testMode).compose(
                RxTools.applySchedulers()
        ).subscribe(
                inputResponse -> onAlertSent(inputResponse),
                throwable -> onAlertError(throwable)
        );
    }

    /**
     * Posts a notification that opens InterventionDialog with the bundle; AlertUtils builds the
     * title from the alert data.
     */
    public final void launchInterventionDialog(Context context, Bundle bundle, String message) {
        app.getServiceHelper().notifier.showNotification(
                context,
                AlertUtils.getAlertTitle(bundle, appContext),
                message,
                InterventionDialog.class,
                bundle,
                true
        );
    }

    /**
     * Bundle for a declined engagement, with accept set to false and the comment set to FAR;
     * updateLocation sends it when the responder is outside the alert radius.
     */
    public Bundle buildEngagementBundle(long alertId, double lat, double lon, String barcode) {
        Bundle bundle = new Bundle();

        bundle.putLong("alertId", alertId);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        bundle.putString("udid", barcode);
        bundle.putBoolean("accept", false);
        bundle.putString("comment", "FAR");
        return bundle;
    }

    /**
     * Turns the bundle into an EngagementResponse and serializes it with Gson into a JSON request
     * body.
     */
    public RequestBody buildEngagementRequest(Bundle eBundle) {
        EngagementResponse response = EngagementResponse.getEngagementResponseFromBundle(eBundle);
        Gson gson = new Gson();
        // creation de l'object JSON
        return RequestBody.create(MediaType.get("application/json"), gson.toJson(response));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logWithContext(appContext, "LocatorService>onCreate: ");
        appContext = getApplicationContext();
        // Called here and again in onStartCommand, so every start shows the notification promptly.
        startForegroundIfNecessary();
        app = (AppContainer) getApplication();
        dataStore = app.getAppState();
        locatorProvider = app.getLocatorProvider();
        // No location request exists until onStartCommand runs.
        locationSubscription = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TEST_SERVICE", "onStartCommand");
        AppLogger.debug("TEST_NOTIF", " LocationService: ===>   onStartCommand");
        super.onStartCommand(intent, flags, startId);
        startForegroundIfNecessary();
        try {
            AppLogger.debug("TEST_NOTIF", "LocationService: onStartCommandCalled");

            extras = intent == null ? null : intent.getExtras();
            AppLogger.debug("TEST_NOTIF", "intent == null ?" + (intent == null));
            AppLogger.debug("TEST_NOTIF", "mLocatorProvider: " + locatorProvider);
            // The provider may not have existed when onCreate ran, so it is created on demand
            // here.
            if (locatorProvider == null) {
                app.initLocatorProvider(appContext);
                locatorProvider = app.getLocatorProvider();
            }
            AppLogger.debug("TEST_NOTIF", "locator provider != null");
            // Cleared so that the fix for this start is accepted even if an earlier alert already
            // set it.
            locationReceived = false;
            // A repeated start cancels the previous request, so two fixes cannot both update the
            // shared fields.
            if (locationSubscription != null && !locationSubscription.isDisposed()) {
                locationSubscription.dispose();
            }
            // The first item must arrive within 5 seconds of subscribing, or within 5 seconds of
            // the previous item; a timeout resubscribes through handleRetry, and any other error
            // is only logged.
            locationSubscription = locatorProvider.getLocationUpdatesSingle(appContext)
                    .compose(RxTools.applySchedulers()
                ).timeout(
                    5,
                    TimeUnit.SECONDS
                ).retryWhen(
                    errors -> handleRetry((Observable)errors)
                ).subscribe(
                    inputResponse -> onLocatorResult((PositionSample)inputResponse),
                    throwable -> logLocatorError((Throwable)throwable)
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
       // With START_NOT_STICKY the system does not recreate the service after killing it unless
       // new start intents are pending.
       return START_NOT_STICKY;
    }

    /**
     * Posts the declined engagement with the responder's own position and device id; the service
     * stops on the reply and on an error alike.
     */
    public void sendNotEngagedInfo(long alertId, double lat, double lon, String barcode) {
        AppLogger.logWithContext(appContext, "LocatorService>sendNotEngagedFirstResponderInfo: " + alertId + "/" + lat + "/" + lon + "/" + barcode);
        RequestBody requestBody = buildEngagementRequest(buildEngagementBundle(alertId, lat, lon, barcode));
        RequestBody body = requestBody;
        app.getNetworkManager().getInterventionService().sendEngagementResponse(body).compose(
                RxTools.applySchedulers()
        ).subscribe(
                inputResponse -> onEngagementResponse((EngageData)inputResponse),
                throwable -> {
                    logLocatorError((Throwable)throwable);
                    stopSelf();
                }
        );
    }

    /**
     * Builds the dialog's data from the start extras plus both positions and saves it as the
     * current alert. It then shows InterventionDialog in two ways: as a notification and as a
     * directly started activity.
     */
    public final void showInterventionActivity() {
        dataStore.alert.setAlertLocation(latitude, longitude);
        AppLogger.debug("TEST-NOTIF", "showing Agaaaaaaaaaaaaain!!!!");
        AppLogger.debug("TEST_NOTIF_AM", "mBundle: " + extras);
        String date = null;
        int alertType;
        int testMode;
        String str;
        if (extras != null){
            Utils.logBundle(extras, "TEST_NOTIF_AM");
            alertType = extras.getInt("alertType");
            testMode = extras.getInt("testMode");
            date = extras.getString("alertDate", null);
            extras.getString("alertTime", null);
            extras.getString("message", null);
            extras.getLong("ts", 0L);
            // Alert types 1 to 7 each pick their own message, for example type 3 gives
            // message_samaritain_3; any other type keeps the generic message_samaritain.
            int message_res_id = R.string.message_samaritain;
            switch (alertType) {
                case 1:
                    message_res_id = R.string.message_samaritain_1;
                    break;
                case 2:
                    message_res_id = R.string.message_samaritain_2;
                    break;
                case 3:
                    message_res_id = R.string.message_samaritain_3;
                    break;
                case 4:
                    message_res_id = R.string.message_samaritain_4;
                    break;
                case 5:
                    message_res_id = R.string.message_samaritain_5;
                    break;
                case 6:
                    message_res_id = R.string.message_samaritain_6;
                    break;
                case 7:
                    message_res_id = R.string.message_samaritain_7;
                    break;
            }
            str = getString(message_res_id);
        }else{
            AppLogger.debug("TEST-NOTIF", "showNotification: ON A UN PROBLEME");
            alertType = 0;
            str = "";
            testMode = 0;
        }
        // The alert date, in brackets, comes before the type's message text.
        String notifMessage = "[ " + date + " ] " + str;
        Bundle interventionData = new Bundle();
        // The alert's other fields (its address and accuracy, an AED to fetch on the way) go
        // along to the dialog; the values below replace those of the same name.
        if (extras != null) {
            interventionData.putAll(extras);
        }
        // These lat and lon values are the alert position set in updateLocation, not the
        // responder's position.
        interventionData.putDouble("lat", latitude);
        interventionData.putDouble("lon", longitude);
        if (samaritanLocation != null) {
            interventionData.putDouble("latSamaritain", samaritanLocation.latitude);
            interventionData.putDouble("lonSamaritain", samaritanLocation.longitude);
        }
        interventionData.putLong("alertId", extras.getLong("alertId"));
        interventionData.putString("alertTime", extras.getString("alertTime"));
        interventionData.putString("alertDate", extras.getString("alertDate"));
        interventionData.putInt("alertType", alertType);
        interventionData.putInt("testMode", testMode);
        // Saved to app state as the current alert before either way of opening the dialog.
        app.getAppState().alert.saveAlert(interventionData);
        launchInterventionDialog(
                appContext,
                interventionData,
                notifMessage
            );
        Intent intent = new Intent(this, InterventionDialog.class);
        intent.putExtras(interventionData);
        // NEW_TASK is needed to start an activity from a service context, and EXCLUDE_FROM_RECENTS
        // keeps the dialog out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * From Android O this service is started with startForegroundService, so it must show its
     * notification at once or the system stops the app. The notification says that the position
     * is being taken; it goes when the fix arrives (onLocatorResult).
     */
    public final void startForegroundIfNecessary() {
        AppLogger.logWithContext(appContext, "LocatorService>startForegroundIfNecessary: ");
        NotificationHelper.startLocationForeground(this, NOTIFICATION_ID);
    }

    /**
     * Called with the first fix, and decides from the distance whether to accept the alert locally
     * or decline it.
     */
    public void updateLocation(LatLng location) {
        AppLogger.logWithContext(appContext, "LocatorService>updateLocation: " + location.toString());
        // The fix is already in hand, so the pending request is cancelled.
        if (locationSubscription != null && !locationSubscription.isDisposed()) {
            locationSubscription.dispose();
        }
        Log.d("TEST-LOCATOR", "updateLocation -> location ");
        // Without extras the radius stays 0 and the alert position keeps its last value.
        float radius = 0.0f;
        if (extras != null) {
            AppLogger.debug("TEST-NOTIF", "onLocationChange bundle NOT null, fetching from BUNDLE");
            radius = extras.getFloat("radius");
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lon");
            String mPhoneNumber = dataStore.account.getPhoneNumber();
            AppLogger.debug("TEST-NOTIF", "[LocatorService] radius: " + radius + ", lat: " + latitude + ", lon: " + longitude + ", phone: " + mPhoneNumber);
        } else {
            AppLogger.debug("TEST-NOTIF", "[LocatorService] Error: Bundle is NULL");
        }

        float distance =DistanceUtils.distanceBetween(location.latitude, location.longitude,latitude, longitude);
        AppLogger.debug("TEST-NOTIF", "distance: " + distance);
        long alertId = extras != null ? extras.getLong("alertId") : 0L;
        String barcode = Utils.getDeviceId(appContext);
        String lon = String.valueOf(location.longitude);
        String lat = String.valueOf(location.latitude);
        // The radius is multiplied by 1000 before the comparison, so a radius of 2.5 allows a
        // distance up to 2500 in the units DistanceUtils returns; an equal distance counts as
        // inside.
        if (Float.compare(distance, radius * 1000) <= 0) {
            AppLogger.info("TEST-NOTIF", "Radius is : " + radius + " --> distance: " + distance);
            sendAlertLog2(alertId, barcode, lon, lat, extras.getInt("testMode"));
            showInterventionActivity();
            // This branch stops at once; the other branch stops only when the engagement reply or
            // error arrives.
            stopSelf();
        } else {
            AppLogger.debug("TEST-NOTIF", "distance check not working");
            // The decline carries the responder's own fix, not the alert position.
            sendNotEngagedInfo(alertId, location.latitude, location.longitude, barcode);
        }
    }
}
