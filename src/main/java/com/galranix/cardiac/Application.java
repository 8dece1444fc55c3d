/*
 * Acts as the process-wide container that other code reaches through the AppContainer interface.
 * onCreate installs a crash handler and calls init to build the shared helpers. It then subscribes
 * to foreground and background events and sends the user to a screen when the app comes back to
 * the foreground. The two locator providers are built lazily on first request. The background
 * locator service is started and stopped through one cached Intent, so getBackgroundLocatorIntent
 * must run before stopLocatorService can do anything. A one-shot exact alarm starts
 * BootLocatorService early the next morning.
 */
package com.galranix.cardiac;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.galranix.cardiac.core.events.foreground.background.listener.ForegroundBackgroundListener;
import com.galranix.cardiac.core.network.locator.background.BootLocatorService;
import com.galranix.cardiac.core.tools.CustomErrorActivity;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.ApiClient;
import unnamed.AppContainer;
import unnamed.AppInitializer;
import unnamed.AppLogger;
import unnamed.AppState;
import unnamed.ConfigManager;
import unnamed.ContextModule;
import unnamed.CrashHandler;
import unnamed.FragmentFactory;
import unnamed.FragmentFactoryImpl;
import unnamed.FragmentUtils;
import unnamed.ForegroundEvent;
import unnamed.LocationHelper;
import unnamed.LocationUpdateScheduler;
import unnamed.LocatorListener;
import unnamed.LocatorProvider;
import unnamed.MainView;
import unnamed.Navigator;
import unnamed.NetworkManager;
import unnamed.Repository;
import unnamed.RepositoryImpl;
import unnamed.ScreenNavigator;
import unnamed.ServiceHelper;
import unnamed.SignupRepository;
import unnamed.UpdateHelper;

public class Application extends android.app.Application implements AppContainer {
    public int requestCode = 47;
    public Context appContext;
    public ApiClient storage;
    public AppState settings;
    public Navigator activityHelper;
    public NetworkManager contextHelper;
    public FragmentFactory configStore;
    public LocationHelper locationHelper;
    public LocationUpdateScheduler locationUpdateScheduler;
    /**
     * Built on the first getBackgroundLocatorIntent call and reused afterwards; init resets it to
     * null, and stopLocatorService acts only once it exists.
     */
    public Intent locatorIntent;
    public LocatorListener locatorListener;
    public LocatorProvider locatorProvider;
    /**
     * Built by initAltLocatorProvider with a second argument of true and cached apart from
     * locatorProvider, so each provider is created on its own first request.
     */
    public LocatorProvider altLocatorProvider;
    public ServiceHelper serviceHelper;
    public ForegroundBackgroundListener foregroundListener;

    public Repository repository;
    public MainView mainView;
    public ContextModule contextModule;

    /**
     * Only a ForegroundEvent leads to navigation; a BackgroundEvent is ignored. The isSignedUp
     * check is tested first, so an account that passes both checks gets the intervention screen,
     * and one that passes neither opens nothing.
     */
    private void handleEvent(Object event) throws Exception {
        if (event instanceof ForegroundEvent) {

            AppState appSettings = getSettings();
            if (appSettings.account.isSignedUp()) {
                UpdateHelper.openInterventionScreen(this, appContext);
            } else if (appSettings.account.isUdidUnknown()) {
                UpdateHelper.openInfoScreen(this, appContext);
            }
        }
    }


    @Override
    public LocatorProvider getAltLocatorProvider() {
        if(altLocatorProvider == null) {
            initAltLocatorProvider(appContext);
        }
        return altLocatorProvider;
    }

    @Override
    public Navigator getActivityHelper() {
        return activityHelper;
    }

    @Override
    public void initLocatorProvider(Context context) {
        this.locatorProvider  = new LocatorProvider(context);
        AppLogger.logEvent("TEST_NOTIF", "mLocatorProvider: " + this.locatorProvider);

    }

    @Override
    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    @Override
    public void setLocatorListener(LocatorListener locatorListener) {
        this.locatorListener = locatorListener;
    }

    @Override
    public LocatorProvider getLocatorProvider() {
        // Created on first request from appContext, which stays null until init has run from
        // onCreate; calling initLocatorProvider directly replaces the cached instance, so a
        // provider handed out earlier is no longer the one returned here.
        if(locatorProvider == null ) {
            initLocatorProvider(appContext);
        }

        return locatorProvider;
    }

    @Override
    public ServiceHelper getServiceHelper() {
        return this.serviceHelper;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public Repository getRepository() {
        return repository;
    }

    @Override
    public FragmentFactory getConfigStore() {
        return configStore;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void stopLocatorService() {
        // locatorIntent is the same object that startLocatorService passed to startService or
        // startForegroundService, so stopService targets that service; while it is still null the
        // call does nothing.
        if(locatorIntent != null) {
            stopService(locatorIntent);
        }
    }

    @Override
    public ApiClient getApiClient() {
        return storage;
    }

    @Override
    public void createActivityHelper(MainActivity activity) {
        // Replaces any earlier navigator; until this runs, getActivityHelper returns the null that
        // init assigned.
        this.activityHelper = new ScreenNavigator(activity);
        this.activityHelper.setActivity(activity);
    }
    @Override
    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public MainView getMainView() {
        return mainView;
    }

    @Override
    public int getCountryId() {
        return SignupRepository.ID_SITE;
    }

    @Override
    public void setContextModule(ContextModule contextModule) {
        this.contextModule = contextModule;
    }

    @Override
    public LocationUpdateScheduler getLocationUpdateScheduler() {
        return locationUpdateScheduler;
    }

    @Override
    public void startBackgroundTasks() {
        // Fused-location registrations do not survive a reboot, and the alarm fires only once.
        getLocationHelper().startBackgroundLocation();
        startAlarmLocatorService();
    }

    @Override
    public ForegroundBackgroundListener getForegroundListener() {
        return this.foregroundListener;
    }

    @Override
    public void startAlarmLocatorService() {
        AppLogger.logWithContext(this.appContext, "Application>startAlarmLocatorService");
        Intent mIntent = new Intent(appContext, BootLocatorService.class);
        AlarmManager mAlarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there; FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
        final int PENDING_INTENT_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 and an Intent for the same component give an equal PendingIntent on every
        // call, which lets the cancel below remove the alarm set by the previous call, so one run
        // at most stays scheduled.
        PendingIntent mPendingIntent=PendingIntent.getService(appContext, 0, mIntent, PENDING_INTENT_FLAGS);
        mAlarmManager.cancel(mPendingIntent);
        // Next run: tomorrow at 04:00
        Calendar calendar = Calendar.getInstance();
        // Worked example: when called at 01:00, the fields become 04:00 of the same day, and the
        // day is then advanced, so the alarm fires about 27 hours later rather than 3. The
        // milliseconds field is not set and keeps its current value.
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        // RTC_WAKEUP counts wall-clock time and wakes the device; setExact fires once, and nothing
        // in this method schedules a repeat.
        mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntent);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate() {
        super.onCreate();
        AppLogger.logWithContext(this, "Application>onCreate");
        /* Setup handler for uncaught exceptions. */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // init must come before the subscription, because handleEvent reads settings and
        // appContext, which init assigns.
        init();
        this.foregroundListener = ForegroundBackgroundListener.createAndObserve();
        // delay holds each event for 2.5 s on RxJava's computation scheduler, so handleEvent runs
        // off the main thread. The Disposable returned by subscribe is not kept and the
        // subscription is not added to disposables. No error consumer is given, so an exception
        // from handleEvent ends the subscription and goes to RxJavaPlugins.onError.
        getForegroundListener().getEvents()
                .delay(2500, TimeUnit.MILLISECONDS)
                .subscribe(event -> {
                    handleEvent(event);
                });
    }
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so this log line cannot be relied on.
        super.onTerminate();
        AppLogger.logWithContext(this.appContext, "Application>onTerminate");
    }

    @Override
    public void startLocatorService(Bundle params) {
        // From Android 8.0 (API 26) the app uses startForegroundService, and the started service
        // then has to call startForeground soon after or the system stops the app; both branches
        // go through getBackgroundLocatorIntent, which rewrites the extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("TEST_SERVICE", "startForegroundService");
            getContext().startForegroundService(getBackgroundLocatorIntent(params));
        } else {
            Log.d("TEST_SERVICE", "startService");
            getContext().startService(getBackgroundLocatorIntent(params));
        }
    }
    @Override
    public LocatorListener getLocatorListener() {
        return locatorListener;
    }

    @Override
    public NetworkManager getNetworkManager() {
        return contextHelper;
    }

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public AppState getSettings() {
        return settings;
    }

    public final Class getBackgroundLocatorClass() {
        Log.d("TEST-LOCATOR", "getBackgroundLocatorClass");
        // Looks up the service class registered under this key in configStore, which is null until
        // init runs, so calling this earlier throws NullPointerException.
        return configStore.resolveClass("SERVICE_BACKGROUND_LOCATOR");
    }

    public final Intent getBackgroundLocatorIntent(Bundle params) {
        Log.d("TEST-LOCATOR", "getBackgroundLocatorIntent");
        // The Intent is created once, so every start call and stopLocatorService work with the
        // same object.
        if(locatorIntent == null) {
            locatorIntent = new Intent(this, getBackgroundLocatorClass());
        }
        Bundle extras = locatorIntent.getExtras();
        FragmentUtils.requireNotNull(params, "TEST_PARAMS params");
        // The first call finds no extras and adds params; later calls replace the whole extras
        // set. Example: a first call with key A and a second with key B leaves only B on the
        // Intent.
        if(extras != null) {
            locatorIntent.replaceExtras(params);
        } else {
            locatorIntent.putExtras(params);
        }
        return locatorIntent;
    }

    public void init() {
        // appContext is the Application itself and has to be set first, because AppState,
        // NetworkManager and the lazy locator providers are built from it.
        this.appContext = this;
        AppLogger.logWithContext(this, "Application>init");
        this.settings = new AppState(appContext);
        this.serviceHelper = new ServiceHelper(this);
        this.configStore = new FragmentFactoryImpl<>();
        this.contextHelper = new NetworkManager(appContext);
        this.activityHelper = null;
        this.locatorIntent = null;
        this.locationHelper = new LocationHelper(this);
        this.locationUpdateScheduler = new LocationUpdateScheduler(this);
        this.repository =  new RepositoryImpl();
        this.storage = new ApiClient();
        ConfigManager.getInstance().load();

        // Configures the crash-screen library to open CustomErrorActivity after an uncaught crash.
        CaocConfig.Builder.create()
                .errorDrawable(0)
                .errorActivity(CustomErrorActivity.class)
                .apply();

        AppInitializer.initialize(this);
    }

    public void initAltLocatorProvider(Context context) {
        this.altLocatorProvider  = new LocatorProvider(context, true);
        AppLogger.logEvent("TEST_NOTIF", "mLocatorProvider: " + this.locatorProvider);
    }
}
