package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.core.events.foreground.background.listener.ForegroundBackgroundListener;
import com.galranix.cardiac.main.view.MainActivity;

/**
 * What the Application hands every screen and service: the shared helpers of the process. Callers
 * cast getApplication() to it.
 */
public interface AppContainer {

    LocatorProvider getAltLocatorProvider();

    Navigator getActivityHelper();

    void initLocatorProvider(Context context);

    LocationHelper getLocationHelper();

    void setLocatorListener(LocatorListener locatorListener);

    LocatorProvider getLocatorProvider();

    ServiceHelper getServiceHelper();

    Context getContext();

    Repository getRepository();

    FragmentFactory getConfigStore();

    int getRequestCode();

    void stopLocatorService();

    ApiClient getApiClient();

    void createActivityHelper(MainActivity activity);

    ForegroundBackgroundListener getForegroundListener();

    void startAlarmLocatorService();

    void startLocatorService(Bundle params);

    LocatorListener getLocatorListener();

    NetworkManager getNetworkManager();

    /** Subscriptions of the whole process (RxTools.bindDisposables adds to it). */
    io.reactivex.disposables.CompositeDisposable getDisposables();

    AppState getSettings();

    void setMainView(MainView mainView);

    MainView getMainView();

    /** The site (country) id of this app, 47 = France: the one the server knows it by. */
    int getCountryId();

    void setContextModule(ContextModule contextModule);

    /** Sends background positions to the server (boot service, fused-location batches). */
    LocationUpdateScheduler getLocationUpdateScheduler();

    /** After boot or the daily alarm: background location again and the next alarm. */
    void startBackgroundTasks();

    /** The screen navigator of the main activity; null until MainActivity has created it. */
    default Navigator getNavigator() {
        return getActivityHelper();
    }

    default AppState getAppState() {
        return getSettings();
    }
}
