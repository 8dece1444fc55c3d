/*
 * Wraps the fused location client in RxJava Observables of PositionSample. Subscribing to a stream
 * from getLocationUpdates first checks the device location settings through the SettingsClient. On
 * success, a LocationCallback bound to that subscriber's emitter is registered, and each fix is
 * turned into a PositionSample. On a resolvable failure, the system dialog is launched, and when
 * it is accepted the check runs again with the same emitter. Registered callbacks and their
 * emitters are kept in a shared list and map, which stop, pause and resume walk to remove or
 * re-register listeners. init must run before the location request is built, since it creates the
 * clients and collections the rest uses.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;
import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Fournisseurs de données de localisation & réception des updates et sortie via une chaine TypePositionSample
 */
public class LocatorProvider {
    /**
     * Chosen by createLocationRequest when balancedPower is false: 2 * 60 * 1000 = 120000 ms.
     */
    private static final int UPDATE_INTERVAL = 2 * 60 * 1000;//2 min
    /**
     * Chosen instead when balancedPower is true: 1200000 ms, ten times the high-accuracy interval.
     */
    private static final int UPDATE_INTERVAL_BALANCED = 20 * 60 * 1000;//20 min
    /**
     * Set by init from the constructor argument and used for permissions, logs and toasts.
     * handleSettingsFailure casts it to Activity, so a resolvable settings failure needs the
     * provider to have been built with an Activity.
     */
    public Context context;

    /**
     * Set by init and used by requestLocationSettings for every settings check.
     */
    public SettingsClient settingsClient;
    /**
     * Fused client shared by all streams; every register and remove call in this class goes
     * through it.
     */
    public FusedLocationProviderClient locationClient;
    /**
     * Assigned in the constructor after init. createLocationSettingsRequest and every
     * requestLocationUpdates call reuse it.
     */
    public final LocationRequest locationRequest;

    /**
     * Overwritten with each result's last location, which can be null. lastLatLng only changes on
     * a non-null fix, and both are shared by all streams.
     */
    public Location lastLocation;
    public LatLng lastLatLng;
    /**
     * addLocationCallback adds to it, a count-0 callback removes itself after its first fix, and
     * resumeLocationUpdates drops entries whose emitter is disposed.
     */
    public ArrayList<LocationCallback> locationCallbacks;
    /**
     * Built once from locationRequest and passed unchanged to every settings check.
     */
    public LocationSettingsRequest settingsRequest;
    public Boolean checkingSettings;

    public AppContainer appContext;
    /**
     * The doOnSubscribe hooks of getLocationUpdates, getLocationUpdatesFirst and
     * getLocationUpdatesSingle add each subscription here, so disposing this container ends those
     * subscriptions.
     */
    public CompositeDisposable updatesSubject;
    public boolean balancedPower;

    /**
     * Either [BALANCED_POWER] or [HIGH_ACCURACY], set in init and prefixed to log lines to tell
     * the two provider modes apart.
     */
    public String prioLabel;

    // Emitter of each registered listener, so that resume only brings back streams still subscribed
    public Map<LocationCallback, Emitter<PositionSample>> callbackEmitters;
    /**
     * Set by pauseLocationUpdates and cleared by resumeLocationUpdates, so a resume without a
     * prior pause does nothing.
     */
    public boolean paused;

    /**
     * Starts location updates delivered through a PendingIntent.
     */
    public void requestPendingLocationUpdates(View aView) {
        try {
            Log.i("LOC-TEST", "Starting location updates");
            // The same PendingIntent is removed first and then requested again, so each call
            // restarts delivery with the current locationRequest.
            locationClient.removeLocationUpdates(LocationProvidersHelper.getPendingIntent(context));
            locationClient.requestLocationUpdates(locationRequest, LocationProvidersHelper.getPendingIntent(context));
        } catch (SecurityException anException) {
            Log.i("LOC-TEST", "requestPendingIntentLocationUpdates error");
            anException.printStackTrace();
        }
    }

    /**
     * Constructeur Locator provider
     */
    public LocatorProvider(Context context, boolean balancedPower) {
        // init runs before locationRequest is assigned because createLocationRequest logs with
        // context, and createLocationSettingsRequest reads locationRequest, so these three steps
        // must keep this order.
        init(context, balancedPower);

        AfprLogger.logWithContext(this.context, "LocatorProvider>constructor");
        locationRequest = this.createLocationRequest(balancedPower);
        createLocationSettingsRequest();
    }

    public LocatorProvider(Context context) {
        // Defaults to high accuracy with the two-minute interval.
        this(context, false);
    }

    /**
     * Affichage dialogue de l'utilisateur pour autorisation localisation
     */
    public void resolveSettingsDialog(Exception e, Activity aCurrentActivity, Emitter<PositionSample> anEmitter,
                                      int count) {
        // Only a ResolvableApiException carries the PendingIntent for the system dialog, so any
        // other exception is rejected before the cast.
        if (!(e instanceof ResolvableApiException))
            throw new IllegalArgumentException("The exception provided is not a ResolvableApiException.");

        ResolvableApiException result = (ResolvableApiException) e;
        PendingIntent pi = result.getResolution();

        // RESULT_OK re-runs the settings check with the same emitter and count; any other result
        // ends in a Toast through onDialogError and an error on the emitter.
        ActivityResults.from(aCurrentActivity)
                .startIntentSender(pi.getIntentSender(),null, 0, 0, 0)
                .flatMap(LocatorProvider::toPermissionResult)
                .subscribe(//onSuccess
                        permitted -> onDialogResult(anEmitter, count, permitted),
                        error -> {
                            // The Toast is shown before the error reaches the emitter; tryOnError
                            // does not throw when the stream is already disposed.
                            onDialogError(aCurrentActivity, error);
                            ((ObservableEmitter<PositionSample>) anEmitter).tryOnError(error);
                        });
    }

    /**
     * Vérifie permissions localisation
     */
    public void startBackgroundLocationIfGranted() {
            // Updates start only when the account reports signed up and location permission is
            // granted; otherwise nothing happens.
            if (this.appContext.getAppState().account.isSignedUp() && this.hasLocationPermission()) {
                Log.d("LOC-TEST", "startBackgroundLocationIfFirstResponder => LocatorProvider perms granted, starting background location updates");
                // Passes null because requestPendingLocationUpdates does not read its View.
                this.requestPendingLocationUpdates(null);
            }
    }

    //Active la vérification puis retourne le flux de localisation
    public Observable<PositionSample> getLocationOnce(Context aCtx, int count) {
        // The returned stream is cold, so the settings check happens only when it is subscribed.
        checkingSettings = true;
        return this.getLocationUpdates(count);
    }


    //Arrête les mises à jour de localisation
    public void stopLocationUpdates() {
        Log.d("[LocatorProvider]", prioLabel+" stopping location updates");
        AfprLogger.logWithContext(context, "LocatorProvider>stopLocationUpdates");
        // Returns early when no callback was ever added. Removal from the client leaves
        // locationCallbacks and callbackEmitters as they are.
        if (locationClient != null && !locationCallbacks.isEmpty()) {
            for (LocationCallback listener : locationCallbacks)
                locationClient.removeLocationUpdates(listener);
            checkingSettings = false;
        }
    }

    /**
     * Removes the listeners from the fused client while the app is in the background; their
     * streams stay subscribed and get positions again on resumeLocationUpdates.
     */
    public void pauseLocationUpdates() {
        Log.d("[LocatorProvider]", prioLabel+" pausing location updates");
        // Unlike stopLocationUpdates, the list and map are kept so that resumeLocationUpdates can
        // register the same callbacks again.
        if (locationClient != null) {
            for (LocationCallback listener : locationCallbacks)
                locationClient.removeLocationUpdates(listener);
        }
        // Set even when locationClient is null, so the next resume still clears the flag.
        paused = true;
    }

    /**
     * Registers again, after a pause, the listeners whose streams are still subscribed.
     */
    public void resumeLocationUpdates() {
        // Returning without a prior pause keeps callbacks that are still active from being
        // registered a second time.
        if (!paused)
            return;
        // Cleared before the permission check, so a resume without permission ends the pause
        // without registering anything, and a later resume returns at once.
        paused = false;
        Log.d("[LocatorProvider]", prioLabel+" resuming location updates");
        if (locationClient == null || !hasLocationPermission())
            return;
        // Iterates a copy because disposed entries are removed from locationCallbacks inside the
        // loop, which would otherwise break the list's iterator.
        for (LocationCallback listener : new ArrayList<>(locationCallbacks)) {
            Emitter<PositionSample> emitter = callbackEmitters.get(listener);
            // Only an ObservableEmitter can report disposal. A disposed one means its subscriber
            // is gone, so the callback is forgotten instead of being re-registered on the main
            // looper.
            if (emitter instanceof ObservableEmitter && ((ObservableEmitter<PositionSample>) emitter).isDisposed()) {
                locationCallbacks.remove(listener);
                callbackEmitters.remove(listener);
            } else {
                locationClient.requestLocationUpdates(locationRequest, listener, Looper.getMainLooper());
            }
        }
    }

    /**
     * True when the device location switch (GPS or network provider) is on.
     */
    public boolean isLocationEnabled() {
        // Returns false when the system service is unavailable, and true if either the GPS or the
        // network provider is on.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Construit la requête de paramètre requis pour obtenir les updates d'emplacement la requête
     */
    public final void createLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);//Construit ajout requete à la build config acceptable
        // Every settings check built here asks for the resolution dialog with setAlwaysShow(true).
        builder.setAlwaysShow(true);
        this.settingsRequest = builder.build();
    }

    //Permissions localisation accordées
    public boolean hasLocationPermission() {
        return LocationProvidersHelper.isLocationPermissionGranted(context);
    }

    /**
     * Requiert les paramètres de l'update location
     */
    public void requestLocationSettings(Emitter<PositionSample> anEmitter, int count) {
         // Both outcomes reuse the same emitter and count. The dialog path in
         // resolveSettingsDialog loops back here the same way after RESULT_OK.
         settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener((locationSettingsResponse -> checkLocationSettings(anEmitter, count, locationSettingsResponse)))
                .addOnFailureListener(e -> handleSettingsFailure(anEmitter, count, e));
    }

    /**
     * Paramètres satisfaisants : enregistre le callback puis lance les mises à jour
     */
    private void checkLocationSettings(Emitter<PositionSample> anEmitter, int count, LocationSettingsResponse aResponse) {
        checkingSettings = true;
        AfprLogger.logWithContext(context, "LocatorProvider>checkLocationSettings");
            //Toutes les paramètres de requêtes satisfaisantes => on en informe l'émetteur/l'activité
            LocationCallback listener = addLocationCallback(anEmitter, count);
            //Aucune permission de localisation accordée
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ((ObservableEmitter<PositionSample>) anEmitter).tryOnError(new SecurityException("Location permission not granted"));
                // Either fine or coarse permission is enough to go on; with neither, the stream
                // fails with a SecurityException.
                return;
            }
            // Results are delivered on the looper of the thread that runs this success listener.
            locationClient.requestLocationUpdates(locationRequest, listener, Looper.myLooper());
    }

    private void handleSettingsFailure(Emitter<PositionSample> emitter, int count, Exception exception) {
       try {
                // Any exception that is not an ApiException makes this cast throw, and the catch
                // below turns that into an error on the stream.
                int statusCode = ((ApiException) exception).getStatusCode();
                // Status codes other than the two handled below fall through without any emission,
                // and the stream stays open.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED://Paramètres GPS & Localisation necessaires
                        // The cast to Activity throws when context is not an Activity; the catch
                        // then errors the stream.
                        resolveSettingsDialog(exception, (Activity) context, emitter, count);
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE://Rien n'a pu être fait
                        Toast.makeText(context, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                        checkingSettings = false;
                        Log.d("TEST-SUM", "Failure emitting position: " + lastLatLng);
                        //FLUX ERREUR
                        emitter.onError(new Exception("Failure locator listener"));
                        emitter.onComplete();
                        break;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                ((ObservableEmitter<PositionSample>) emitter).tryOnError(e1);
            }
    }

    /**
     * MAJ référence localisation si résultat localisation disponible , puis émission position via l'émetteur de la chaine
     */
    public final LocationCallback addLocationCallback(Emitter<PositionSample> anEmitter, int count) {
        // An anonymous class is used so that this inside onLocationResult is the callback itself,
        // which the count-0 branch needs to unregister and forget it.
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                AfprLogger.logWithContext(context, "LocatorProvider>onLocationResult [mLocationCallbacks size:" + locationCallbacks.size() + "]");
                // A result without a last location sets lastLocation to null and emits nothing.
                lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    //MAJ référence localisation & émission position
                    lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    Log.d("[LocatorProvider]", prioLabel+" => Emitting location: " + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
                    // Each fix becomes a PositionSample holding the LatLng, the bearing and a
                    // coordinate built by LocationProvidersHelper.
                    anEmitter.onNext(new PositionSample(lastLatLng, lastLocation.getBearing(), LocationProvidersHelper.toCoordinate(lastLocation)));
                    // count 0 means a single fix: the stream completes, and the callback removes
                    // itself from the client, the list and the map. Any non-zero count keeps
                    // emitting until the callbacks are removed elsewhere.
                    if (count == 0) {
                        anEmitter.onComplete();
                        locationClient.removeLocationUpdates(this);
                        locationCallbacks.remove(this);
                        callbackEmitters.remove(this);
                    }
                }
            }
        };

        // Both collections are filled before any request is made. The emitter is keyed by its
        // callback so that resumeLocationUpdates can check whether it is disposed.
        locationCallbacks.add(callback);
        callbackEmitters.put(callback, anEmitter);
        return callback;
    }


    public final LocationRequest createLocationRequest(boolean balancedPower) {
        AfprLogger.logWithContext(context, "LocatorProvider>createLocationRequest ");
        LocationRequest aLocationRequest = LocationRequest.create();
        // balancedPower true gives 1200000 ms with balanced priority; false gives 120000 ms with
        // high accuracy.
        int anUpdateInterval = balancedPower ? UPDATE_INTERVAL_BALANCED : UPDATE_INTERVAL;
        if (balancedPower)
            aLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        else aLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Only interval and priority are set; every other field keeps the LocationRequest.create
        // defaults.
        aLocationRequest.setInterval(anUpdateInterval);
        return aLocationRequest;
    }

    /**
     * Récupération via la task de la dernière localisation connue, transmise au callback
     */
    public void getLastLocation(LastLocationCallback aCallback) {
        // Returns without ever calling aCallback when neither fine nor coarse permission is
        // granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                AfprLogger.logWithContext(context, "LocatorProvider>getLastLocation ");
                // A failed task is reported as null, and a successful one can also yield null when
                // no fix is known.
                Location aLocation = task.isSuccessful() ? task.getResult() : null;
                aCallback.onLocationReceived(aLocation);
            }
        });
    }

    /**
     * Crée le flux de positions ; la vérification des paramètres a lieu à l'abonnement
     */
    public Observable<PositionSample> getLocationUpdates(int count) {
        AfprLogger.logWithContext(context, "LocatorProvider>getLocationUpdates ");
        Log.d("[LocatorProvider]", prioLabel+" getLocationUpdates "+(count ==0 ? "UNIQUE": "MULTIPLE"));
        // emitSettingsResult runs once per subscriber, so each subscription performs its own
        // settings check and gets its own callback.
        return Observable.<PositionSample>create(emitter -> emitSettingsResult(count, emitter))
                .doOnSubscribe(this::disposeOnSubscribe);

    }

    public Observable<PositionSample> getLocationUpdatesFirst(Context context) {
        // count 1 is non-zero, so this stream keeps emitting after the first fix, unlike
        // getLocationUpdatesSingle.
        return getLocationOnce(context, 1)
                .doOnSubscribe(this::disposeOnSubscribeFirst);
    }

    public Observable<PositionSample> getLocationUpdatesSingle(Context context) {
        // count 0 makes this stream complete after the first non-null fix.
        return getLocationOnce(context, 0)
                .doOnSubscribe(this::disposeOnSubscribeSecond);
    }


    /**
     * Requiert paramètres localisation -> autorisation utilisateur ou non puis émission résultat
     */
    private void emitSettingsResult(int count, Emitter anEmitter) throws Exception {
        requestLocationSettings(anEmitter, count);
    }

    //Ajoute l'abonnement au conteneur
    private void disposeOnSubscribe(Disposable sub) throws Exception {
        // doOnSubscribe hands over the Disposable before create() runs the settings check.
        updatesSubject.add(sub);
    }

    //Idem
    private void disposeOnSubscribeFirst(Disposable sub) throws Exception {
        updatesSubject.add(sub);
    }

    //Idem
    private void disposeOnSubscribeSecond(Disposable sub) throws Exception {
        updatesSubject.add(sub);
    }


    /**
     * Convertit le résultat du dialogue : succès si RESULT_OK, erreur sinon
     */
    public static ObservableSource<Boolean> toPermissionResult(ActivityResult dlgResult) throws Exception {
        // RESULT_OK becomes a single true that re-runs the check; any other code becomes an error
        // that reaches onDialogError.
        if (dlgResult.getResultCode() == Activity.RESULT_OK)
            return Observable.just(true);
        else return Observable.error(new Exception("Dialog canceled"));
    }

    /**
     * Requiert updates localisation
     */
    private void onDialogResult(Emitter<PositionSample> anEmitter, int count, Boolean permitted) throws Exception {
            //permissions localisation accordées -> requiert updates localisation
            requestLocationSettings(anEmitter, count);
    }

    /**
     * Affichage erreur via un Toast
     */
    private void onDialogError(Activity activity, Throwable error) throws Exception {
        showLocationError(activity, error);
    }

    /**
     * Initialise les clients de localisation et l'état du fournisseur
     */
    public void init(Context appContext, boolean balancedPower) {
        // Logs with the argument because this.context is not set yet.
        AfprLogger.logWithContext(appContext, "LocatorProvider>init");
        this.context = appContext;
        // The application context must be an AppContainer, or this cast throws.
        this.appContext = (AppContainer) appContext.getApplicationContext();
        // Both clients are built from the caller's context, not from the application context.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        settingsClient = LocationServices.getSettingsClient(context);
        checkingSettings = false;
        this.balancedPower = balancedPower;
        this.prioLabel = balancedPower ? "[BALANCED_POWER]" : "[HIGH_ACCURACY]";
        updatesSubject = new CompositeDisposable();
        // These must be non-null before any stream is subscribed, since the callbacks and the
        // pause and resume methods read them.
        locationCallbacks = new ArrayList<>();
        callbackEmitters = new HashMap<>();
    }

    //Callback onLocationReceived
    public interface LastLocationCallback {
        void onLocationReceived(Location aLocation);
    }

    //Affiche erreur dialogue obtention permissions localisation
    public final void showLocationError(Activity activity, Throwable error) {
        // A throwable without a message shows as "Error occurred: null".
        String errorMessage = "Error occurred: " + error.getMessage();
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        Log.e("LocationDialog", "Error handling location permissions dialog", error);
    }
}
