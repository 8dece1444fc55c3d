/*
 * The host activity that starts the app, routes notification extras to screens, and keeps account
 * and push-token state in step with the server. onCreate requests permissions, registers itself
 * with the AppContainer, builds MainPresenter, hands it the launch extras, subscribes to sign-in
 * events, migrates a legacy saved account and then calls startMainFlow to choose the root screen.
 * Later intents arrive through onNewIntent. Engage actions fetch a position before switching the
 * Search map's mode. Rx subscriptions are held in disposable and engageSubscriptions and released
 * in onDestroy together with the view bindings.
 */
package com.galranix.cardiac.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.TokenService;
import com.galranix.cardiac.core.network.api.firebase.model.RefreshData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.FirstResponderService;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AedRegistrar;
import unnamed.AfprLogger;
import androidx.core.app.ActivityCompat;
import unnamed.AppContainer;
import unnamed.AppState;
import unnamed.ContextModule;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.FragmentUtils;
import unnamed.MainPresenter;
import unnamed.MainView;
import unnamed.MapSearchHelper;
import unnamed.MapStateHolder;
import unnamed.Navigator;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.PermissionUtils;
import unnamed.PositionSample;
import unnamed.RxTools;
import unnamed.SignInResult;
import com.google.android.gms.tasks.Task;
import unnamed.UpdateHelper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainView {

    public AppContainer app;
    /**
     * Extras of the launching intent; null when that intent carried none.
     */
    public Bundle intentBundle;
    public MainPresenter presenter;
    public Context context;

    /* <*********************************************************************************************
     * View Binding
     * ********************************************************************************************/
    public Unbinder unbinder;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.content_main)
    FrameLayout mContentMain;
    @BindView(R.id.loadingIndicator)
    ProgressBar mLoadingIndicator;

    @BindView(R.id.refreshLayout)
    RelativeLayout mRefreshLayout;

    @BindView(R.id.loadingIndicatorLayout)
    RelativeLayout mLoadingIndicatorLayout;

    /* <*********************************************************************************************
     * Rx
     * ********************************************************************************************/
    public Disposable disposable;
    /**
     * Collects the engage location subscriptions so onDestroy can dispose them together; anything
     * added after that is disposed immediately.
     */
    private final CompositeDisposable engageSubscriptions = new CompositeDisposable();
    /**
     * Set on the first sign-in event and never reset in this class, so signIn refreshes the token
     * at most once per activity instance.
     */
    public Boolean signingIn = false;

    /**
     * Reassigned from app.getNavigator() before each use in navigateTo and onBackPressed.
     */
    public Navigator screenNavigator;

    /* <*********************************************************************************************
     * Main activity flow
     * ********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        AfprLogger.logWithContext(this, "\n\n\n\n<br><br><br><br>**** started!!!!! ******\n\n\n\n<br><br><br><br>");
        // requestBootPermission returns early below Android M or when the permission is already
        // held.
        requestBootPermission(this, 88);

        // Storage permission is requested at runtime only on M and later, and only when it has not
        // been granted yet; otherwise only a log line is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
        }
        else {
            AfprLogger.logWithContext(this, "Log message");
        }

        // The Application object must be an AppContainer, or this cast throws.
        app = ((AppContainer) getApplication());

        // The content view has to exist before ButterKnife.bind below, which looks up the bound
        // ids in it.
        setContentView(R.layout.activity_main);

        disposable = null;

        app.createActivityHelper(this);
        app.setMainView(this);

        ContextModule contextModule = new ContextModule(context);
        app.setContextModule(contextModule);

        // binds views
        unbinder = ButterKnife.bind(this);

        presenter = new MainPresenter(app, context, this);

        // first we read the bundle that was created with the parent activity
        // bundle has extras if launched by notification
        intentBundle = getIntentExtras();
        // Extras reach the presenter before startMainFlow, which then reads
        // presenter.getStartScreen() and presenter.arguments.
        presenter.handleExtras(intentBundle);

        // Each sign-in event from the network manager calls signIn; the subscription is kept in
        // disposable and disposed in onDestroy.
        disposable = app.getNetworkManager().getSignInEvents().subscribe(this::signIn);

        syncSavedAccount();

        Log.d("Permission_status", "Status:`"+PermissionUtils.isBackgroundLocationPermissionGranted(this));
        // Background location starts only when that permission was already granted; nothing here
        // requests it.
        if(PermissionUtils.isBackgroundLocationPermissionGranted(this)){
            Log.d("checking background", "isBackgroundLocationPermissionGranted");
            startBackgroundLocation();
        }

        // Runs last, once the presenter, its extras and the migrated account are in place.
        startMainFlow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound first, then the sign-in subscription and every engage subscription are
        // disposed.
        unbinder.unbind();
        disposeSubscription();
        engageSubscriptions.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return this intent, which handleNotificationExtras reads
        // later.
        setIntent(intent);

        Bundle bundle = intent.getExtras();
        // An intent without extras changes nothing beyond the stored intent.
        if (bundle != null) {
            presenter.handleExtras(bundle);

            String startScreen = bundle.getString("EXTRA_START_SCREEN",null);

            // For the Search start screen only EXTRA_ACTION decides what happens, and a missing
            // action returns without any navigation.
            if("FRAGMENT_SEARCH".equals(startScreen)){

                String extraAction = bundle.getString("EXTRA_ACTION",null);
                if (extraAction == null) {
                    return;
                }

                switch(extraAction) {
                    // Both engage actions pop to the root screen first, so the Search screen is in
                    // front when engageWithResponder looks it up after the position arrives.
                    case "EXTRA_ACTION_ENGAGE_RESPONDER_AED":
                        Log.d("TEST_NOTIFICATION", " case MainActivityPresenter.EXTRA_ACTION_ENGAGE_RESPONDER_AED:");
                        app.getNavigator().popToRoot();
                        openEngageResponderScreen(bundle);
                        break;
                    case "EXTRA_ACTION_ENGAGE_RESPONDER":
                        Log.d("TEST_NOTIFICATION", " case MainActivityPresenter.EXTRA_ACTION_ENGAGE_RESPONDER:");
                        app.getNavigator().popToRoot();
                        openEngageResponderScreen(bundle);
                        break;
                    case "EXTRA_ACTION_ADD_AED":
                        // The map is reset only when registerFromExtras returns non-null; the cast
                        // below relies on the root screen after popToRoot being Search.
                        Object aedOrNull = AedRegistrar.registerFromExtras(app, context, bundle);
                        if (aedOrNull != null) {
                            app.getNavigator().popToRoot();
                            Search fragment = (Search) app.getNavigator().getCurrentScreen();
                            MapStateHolder mapStateHolder = fragment.getModeManager();
                            mapStateHolder.resetMode();
                            MapSearchHelper.moveToMyPosition(fragment.getMapView());
                        }
                }


            }else if (startScreen != null) {
                // Any other named screen is shown with the whole bundle as its arguments.
                Log.d("TEST_NOTIFICATION", " case else");
                // Navigate to screen
                navigateTo(startScreen,bundle);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause(){
        super.onPause();

        // Location updates pause whenever the activity leaves the foreground; resuming is left to
        // presenter.onResume.
        app.getLocatorProvider().pauseLocationUpdates();
    }

    /**
     * Asks the PackageManager whether this package holds RECEIVE_BOOT_COMPLETED.
     */
    public static boolean hasBootPermission(Context context) {
        int permissionCheck = context.getPackageManager().checkPermission(
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                context.getPackageName());
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestBootPermission(Activity activity, int requestCode) {
        // Runtime requests exist only from Android M on, so earlier versions return without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (hasBootPermission(activity)) {
            return;
        }
        Log.d("MainActivity", "requestBootPermission");

        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.RECEIVE_BOOT_COMPLETED},
                requestCode);
    }

    public void startBackgroundLocation() {
        this.app.getLocationHelper().startBackgroundLocation();
    }

    /**
     * Registered users land on Search and get the alert check. Everyone else starts the first
     * onboarding screen. A screen the launch extras name then shows over it. The loading
     * indicator is turned on here and nothing in this method turns it off.
     */
    public void startMainFlow() {
        // shows the loading indicator
        setLoadingIndicator(true);

        // Only signed-up users get the alert check, since they are the ones who land on Search.
        if(this.app.getAppState().account.isSignedUp()) {
            this.app.getNavigator().showScreen("FRAGMENT_SEARCH");
            scheduleAlertCheck();
        }else {
            this.app.getNavigator().showScreen("FRAGMENT_TUNNEL_INIT_1");
        }
        // A screen named at launch shows over the root screen, as onNewIntent routes one.
        if (presenter.getStartScreen() != null) navigateTo(presenter.getStartScreen(), presenter.arguments);

        // The content frame becomes visible only after a root screen has been chosen.
        mContentMain.setVisibility(View.VISIBLE);
    }

    /**
     * Expired alerts are cleared synchronously first, so the delayed handleNotificationExtras sees
     * only an alert whose time has not passed.
     */
    public final void scheduleAlertCheck(){
        checkOldAlert();

        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // one-second delayed call runs on the UI thread.
        new Handler().postDelayed(() -> handleNotificationExtras(),1000);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The presenter decides what the item id opens; the drawer then closes, and returning true
        // marks the item as handled.
        presenter.onMenuItemSelected(id);

        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void setLoadingIndicator(final boolean active) {
        // Posting to the main looper lets any thread call this; the change happens on a later pass
        // of the loop, not before this method returns.
        new Handler(Looper.getMainLooper())
                .post(() -> setLoadingVisible(active));
    }

    public void setRefreshIndicator(final boolean active){
        new Handler(Looper.getMainLooper())
                .post(() -> setRefreshVisible(active));
    }

    public boolean isLoadingVisible() {
        // Reads the layout directly, so it reflects only the posted changes that have already run.
        return mLoadingIndicatorLayout.getVisibility()==View.VISIBLE;
    }

    /* <*********************************************************************************************
     * Navigation Methods
     * ********************************************************************************************/

    /**
     * Gets the current position and then opens the engage responder mode
     * described by the given extras.
     */
    public void openEngageResponderScreen(Bundle bundle) {
        Log.d("MEDICAL_EQUIPMENT", "  openEngageResponderScreen  ");

        // The location single runs on the schedulers from applySchedulers, shows the progress
        // dialog on subscribe and hides it on termination. Each attempt times out after 2 seconds,
        // and retryWhen resubscribes on a TimeoutException, which shows the dialog again, for as
        // long as attempts keep timing out. Other errors go to logError.
        engageSubscriptions.add(app.getLocatorProvider()
            .getLocationUpdatesSingle(context)
            .compose(RxTools.applySchedulers())
            .doOnSubscribe(this::showLoading)
            .doOnTerminate(MainActivity::hideLoading)
            .timeout(2, TimeUnit.SECONDS)
            .retryWhen(MainActivity::retryIfTimeout)
            .subscribe(position -> engageWithResponder(bundle, position),
                    MainActivity::logError));
    }

    public void navigateTo(String screenKey, Bundle bundle){
        // Shows the screen registered under screenKey with bundle as its arguments.
        screenNavigator = app.getNavigator();
        screenNavigator.showScreenWithArguments(screenKey,bundle);
    }

    @Override
    public void onBackPressed() {
        // The navigator handles back entirely; super is not called, so the activity never finishes
        // from here on its own.
        screenNavigator = app.getNavigator();
        screenNavigator.handleBackPress();
    }

    /* <*********************************************************************************************
     * Notification Methods
     * ********************************************************************************************/

    private void handleNotificationExtras() {


        // Get extra data included in the Intent
        Bundle extras = getIntent().getExtras();

        // The stored alert bundle is used only when the intent has no extras.
        Bundle testBundle = this.app.getAppState().alert.getAlert();

        FragmentUtils.logBundle(testBundle, "TEST_ALERT_PREF");

        // Nothing happens unless an alert is marked active.
        if(app.getAppState().alert.isAlertActive()) {
            // An active alert with neither intent extras nor a stored bundle is cleared along with
            // its time.
            if(extras == null && testBundle == null ){
                // No extras, reset local preferences

                this.app.getAppState().alert.clearAlert();
                this.app.getAppState().alert.clearAlertTime();
            }else{

                if(extras == null) {
                    extras = testBundle;
                }
                presenter.handleExtras(extras);

                String extraStartScreen = extras.getString("EXTRA_START_SCREEN", null);
                String extraAction = extras.getString("EXTRA_ACTION", null);
                String actionEngageResponder = "EXTRA_ACTION_ENGAGE_RESPONDER";

                Log.d("TEST_NOTIFICATION", "EXTRA_START_SCREEN: " + extraStartScreen);
                Log.d("TEST_NOTIFICATION", "EXTRA_ACTION_ENGAGE_RESPONDER: " + extraAction);

                // Only the Search start screen combined with one of the two engage actions goes
                // further. The alert is marked handled and MainActivity is started again with the
                // extras, where the engage routing in onNewIntent can pick them up.
                if ("FRAGMENT_SEARCH".equals(extraStartScreen) &&
                        (Objects.equals(extraAction, actionEngageResponder) ||
                                Objects.equals(extraAction, "EXTRA_ACTION_ENGAGE_RESPONDER_AED"))) {

                    this.app.getAppState().alert.setAlertHandled();

                    // We pass on the data again to our main intent to finish the process
                    // with the correct starting screen
                    extras.putString("EXTRA_START_SCREEN", "FRAGMENT_SEARCH");
                    Intent newIntent = new Intent(MainActivity.this, MainActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtras(extras);
                    startActivity(newIntent);
                }

            }
        }

    }

    /**
     * May return null when the intent has no extras; the empty Bundle is returned only when there
     * is no intent at all.
     */
    public Bundle getIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            return getIntent().getExtras();
        } else {
            return new Bundle();
        }
    }


    public void checkOldAlert(){
        // getAlertTime must not return null, because the comparison below unboxes it.
        Long timeAlert = this.app.getAppState().alert.getAlertTime();
        // Both values are seconds since the epoch. For example, with 5,000,000 ms now gives 5,000,
        // so a stored time of 4,990 is past and the alert and its time are cleared, while a stored
        // 5,000 is kept.
        Long tsLong = System.currentTimeMillis()/1000;

        Log.d("TEST_OLDALERT","timeAlert " + timeAlert);
        Log.d("TEST_OLDALERT","tsLong " + tsLong);
        Log.d("TEST_OLDALERT","tsLong>timeAlert " + (tsLong>timeAlert));
        if(tsLong>timeAlert){
            this.app.getAppState().alert.clearAlertTime();
            this.app.getAppState().alert.clearAlert();

        }
    }

    /* <*********************************************************************************************
     * Helper Methods
     * ********************************************************************************************/

    public final void syncSavedAccount() {
        // If a saved account is activated, it is synchronized with the server.
        Bundle bundle = this.app.getAppState().settings.getLegacyPrefs();
        // The legacy prefs bundle is logged, then read, before it is cleared further down.
        FragmentUtils.logBundle(bundle, "TEST_PREF");

        // The activated flag is stored as text; anything other than a case-insensitive "true"
        // counts as false.
        boolean isActivated = Boolean.parseBoolean(bundle.getString("SAMARITAIN_ACTIVATED", "false"));
        // A stored appVersion marks legacy prefs still to migrate; without it nothing below runs,
        // setMigrated included.
        if (bundle.getString("appVersion", null) != null) {
            if(isActivated){
                bundle.getString("token", "");
                String imei = bundle.getString("PHONE_IMEI_NUMBER", "");
                String phoneNumber = bundle.getString("phoneNumber", "");
                String firebaseToken = bundle.getString("firebaseToken", "");
                String pinCode = bundle.getString("USER_PIN_CODE", "");
                String lang = Locale.getDefault().getLanguage();

                // The sync runs asynchronously with auth-failure retry, while the legacy prefs are
                // cleared right after it starts. The values registerAccount needs are therefore
                // captured in locals first.
                presenter
                    .syncAccount(imei, lang)
                    .compose(RxTools.applySchedulers()).compose(RxTools.retryOnAuthFailure(null, context))
                    .subscribe(
                        responseData -> registerAccount(phoneNumber, imei, firebaseToken, pinCode, responseData),
                            this::onAccountSyncError
                    );
            }

            // Clean up the legacy local prefs
            this.app.getAppState().settings.clearLegacyPrefs();

            // If the app was activated, clear the old cached values.
            if (isActivated) {
                this.app.getAppState().settings.clearCachedValues();
            }

            // Migration is marked done whether or not the saved account was activated.
            this.app.getAppState().settings.setMigrated(true);
        }
    }

    private void registerAccount(String phoneNumber, String imei, String firebaseToken, String pinCode, Data responseData) throws Exception {
        // A null response leaves the stored account untouched. Otherwise the account and alert are
        // cleared, defaults set, and the account marked registered and saved from the server's
        // data, in that order.
        if (responseData != null) {
            UpdateHelper.saveCguLink(app, responseData);

            // get user info from the bundle
            Bundle bundle = new Bundle();
            bundle = responseData.toBundle();
            FragmentUtils.logBundle(bundle, "TEST_ACCOUNT");

            app.getAppState().account.clearAccountData();

            app.getAppState().alert.clearAlert();

            app.getAppState().account.setDefaults();

            app.getAppState().account.markRegistered();
            app.getAppState().account.saveAccount(bundle);
            app.getAppState().account.setPhoneNumber(phoneNumber);

            // The device id prefers the UUID from FragmentUtils and falls back to the legacy IMEI
            // value.
            String currentUUID = FragmentUtils.getUuid(context);

            if (currentUUID != null) {
                app.getAppState().account.setDeviceId(currentUUID);
            }
            else {
                app.getAppState().account.setDeviceId(imei);
            }

            // Obtain the firebase token if possible
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // If fetching a fresh token fails, the legacy token is stored, and the PIN is
                    // neither saved nor sent. On success, the fresh token and PIN are saved and
                    // the token is sent to the server.
                    if (!task.isSuccessful()) {
                        app.getAppState().account.setFirebaseToken(firebaseToken);
                    }
                    else {
                        String token = task.getResult();
                        app.getAppState().account.setFirebaseToken(token);
                        app.getAppState().account.setPinCode(pinCode);
                        sendTokenToServer(token);
                    }
                }

            });
        }
    }

    private void onAccountSyncError(Throwable error) throws Exception {
        // By the time this runs, the legacy prefs have already been cleared, so the sync is not
        // attempted again on the next launch.
        FragmentUtils.showMessage(context, context.getString(R.string.error_account_desynchronized));
        error.printStackTrace();
    }

    /**
     * Static so Rx chains can use it as a method reference; it dismisses the progress dialog
     * RxTools shows.
     */
    public static void hideLoading() throws Exception {
        RxTools.dismissProgressDialog();
    }

    /**
     * Matches doOnSubscribe's consumer signature and shows the shared loading dialog.
     */
    private void showLoading(Disposable disposable) throws Exception {
        RxTools.showProgressDialog(this, R.string.loading);
    }

    public static ObservableSource retryIfTimeout(Observable<Throwable> observable) throws Exception {

        // Maps every error from the retried chain to either a resubscribe signal or a final error.
        return observable.flatMap(MainActivity::retryOnTimeout);
    }

    public static ObservableSource retryOnTimeout(Throwable throwable) throws Exception {
        // The dialog is hidden on every error. A TimeoutException emits one item, which makes
        // retryWhen subscribe again, while any other error ends the chain and reaches logError.
        hideLoading();
        if (throwable instanceof TimeoutException) {
            return Observable.just(new Object());
        }

        return Observable.error(throwable);
    }

    private void engageWithResponder(Bundle bundle, PositionSample position) throws Exception {
        // The dialog is hidden first, so it closes even when no Search fragment or map is found
        // and nothing else happens.
        hideLoading();

        // The Search screen the engage actions popped back to, whichever screen shows now.
        Fragment fragment = app.getNavigator().getSearchFragment();

        CustomMap mapView = fragment == null ? null : ((Search) fragment).getMapView();

        Log.d("MEDICAL_EQUIPMENT", "  Fragment  ");


        if (fragment != null && mapView != null) {
            // The map is centred on the obtained position before the engage mode is set.
            mapView.setMyPosition(position.position);

            // Check if need to engage responder
            MapStateHolder mapStateHolder = ((Search) fragment).getModeManager();
            // The extras go to the mode manager even when the action matches neither engage case.
            mapStateHolder.setExtras(bundle);
            String action = bundle == null ? null : bundle.getString("EXTRA_ACTION");
            // The engage action selects mode 2 and the AED variant mode 5. runOnUiThread applies
            // either change on the main thread, whichever thread delivered the position.
            if(action != null && action.equals("EXTRA_ACTION_ENGAGE_RESPONDER")) {
                runOnUiThread(() -> {
                    mapStateHolder.setMode(2, true);
                });
            }
            else if(action != null && action.equals("EXTRA_ACTION_ENGAGE_RESPONDER_AED")){
                runOnUiThread(() -> {
                    mapStateHolder.setMode(5, true);
                });
            }
            FragmentUtils.refresh(context);
        }
    }

    public static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /* <*********************************************************************************************
     * FCM Methods
     * ********************************************************************************************/

    public final void sendTokenToServer(String refreshedToken) {
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.

        Log.d("TEST_NOTIFICATION", "Refreshed token is: " + refreshedToken);

        // Every token send also subscribes this instance to the fixed topic.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/first_responder_dev_alpha");

        this.app = ((AppContainer) getApplication());

        AppState appState = this.app.getAppState();

        FirstResponderService fservice = this.app.getNetworkManager().getFirstResponderApi();

        Log.d("TEST_NOTIFICATION", "phoneIMEI-firebase service: " + appState.account.getDeviceId());

        // The request uses the fixed id string shown, and the device id from appState is only
        // logged. Success and failure are both only logged.
        fservice.sendFirebaseTokenToServer("tmpSignup-DEVICE_ID", refreshedToken)
                .compose(RxTools.applySchedulers())
                .subscribe(MainActivity::logTokenReceived,
                        MainActivity::logFcmError);
    }

    public static void logTokenReceived(RefreshData response) throws Exception {
        Log.d("TEST-TOKEN", "Correctly received token notified response");
    }

    public static void logFcmError(Throwable throwable) throws Exception {
        Log.d("NOTIFICATIONS", "FirebaseInstanceId error : " + throwable.toString());
    }

    /**
     * Signs in the user once.
     */
    private void signIn(SignInResult result) throws Exception {
        // The first event dismisses any progress dialog and starts a token refresh; later events
        // do nothing because the flag stays true.
        if (!signingIn) {
            signingIn = true;

            Log.d("TEST_SIGNIN", "signin called");

            RxTools.dismissProgressDialog();
            // The refresh result is discarded through ignore, and errors only reach
            // logSignInError.
            TokenService.refreshToken(context)
                    .compose(RxTools.applySchedulers())
                    .subscribe(MainActivity::ignore,MainActivity::logSignInError);
        }
    }

    public static void ignore(Object o) throws Exception {
        return;
    }

    public static void logSignInError(Object e) throws Exception {
         Log.d("TEST_SIGNIN", "signin error : " + e.toString());
    }

    public final void disposeSubscription() {
        // Disposes only a subscription that exists and is still live, so repeated calls do
        // nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void setLoadingVisible(boolean active){
        // INVISIBLE rather than GONE keeps the layout's space.
        int visibility = active
                ? View.VISIBLE
                : View.INVISIBLE;

        // The null check covers posts that run after unbind has cleared the field.
        if(mLoadingIndicatorLayout != null)
        mLoadingIndicatorLayout.setVisibility(visibility);
    }

    private void setRefreshVisible(boolean active){
        // Same visibility rule and null check as setLoadingVisible, applied to the refresh layout.
        int visibility = active
                ? View.VISIBLE
                : View.INVISIBLE;

        if(mRefreshLayout != null)
        mRefreshLayout.setVisibility(visibility);
    }

    public RelativeLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Full-screen pages, such as the onboarding tunnel, hide the bar of the previous screen.
     */
    @Override
    public void hideHeader() {
        ActionBar header = getSupportActionBar();
        if (header != null) {
            header.hide();
        }
    }
}
