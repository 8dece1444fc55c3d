/*
 * Final step of first-responder sign-up: it marks the account registered, then builds one form of
 * stacked cards. The cards show a success message chosen from the trained code, an optional
 * training card, medical equipment switches and a live connection test. The test runs as one
 * reactive chain started at the end of view creation: get a location, start a server test, wait
 * for a matching broadcast, then end the test, completing one progress block at each stage. The
 * validate menu item checks for a test phone number, then requests always-on location and battery
 * exemption; both requests share one launcher and callback, and each path ends in resetNavigation.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.test_device.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.test_connection.model.EndConnectionData;
import com.galranix.cardiac.core.network.api.test_connection.model.StartConnectionData;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.battery.view.BatteryRequest;
import com.galranix.cardiac.core.screens.location.view.LocationAlwaysNeeded;
import com.galranix.cardiac.core.tools.view.TestBlock;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Switch;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.AppContainer;
import unnamed.BaseFragment;
import unnamed.BroadcastObservable;
import io.reactivex.disposables.Disposable;
import unnamed.EquipmentManager;
import unnamed.FormBuilder;
import unnamed.FormStateListener;
import unnamed.FormValidationListener;
import unnamed.FragmentUtils;
import unnamed.LocationPermissions;
import unnamed.NavigationListener;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PositionSample;
import unnamed.RxTools;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import unnamed.TrainingStateController;
import unnamed.UpdateHelper;

public class TestDevice extends BaseFragment implements FormStateListener
{
    //Views
    @BindView(R.id.profileForm)
    FormView mProfileForm;

    //Components
    public FormCard successCard, equipmentCard, trainingCard, testDeviceCard;

    //Managers
    public EquipmentManager equipmentManager;

    public TrainingStateController account;

    /**
     * Single launcher for both the location and the battery screens, so every result from either
     * arrives in onLocationResult.
     */
    public ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Progress rows for the connection test; phoneConfigBlock is created only for the manufacturer
     * checked in buildTestBlocks and stays null otherwise.
     */
    public TestBlock serverBlock, notificationBlock, rttBlock, phoneConfigBlock;

    //==============================================================================================
    // METHODS
    //==============================================================================================

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Layout and screen are set before super.onCreate so they are in place during that call.
        this.layoutId = R.layout.frag_firstresponder_signup_profile;
        this.screen = new NavigationListener(1, null);

        super.onCreate(savedInstanceState);

        // Activity-result launchers must be registered before the fragment is started, which is
        // why this happens here rather than when a permission is requested.
        this.activityLauncher = this.registerForActivityResult(new StartActivityForResult(), this::onLocationResult);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentUtils.inflateMenu(menu, inflater, R.menu.menu_back_validate);

        MenuItem menuItem = menu.findItem(R.id.action_validate);

        // Tapping validate runs the form check; on success the phone test and both permission
        // requests start in that order, while invalid input does nothing.
        this.mProfileForm.bindSubmitItem(menuItem, new FormValidationListener()
        {
            @Override
            public void onInvalid()
            {
            }

            @Override
            public void onValid(Bundle bundle)
            {
                Log.d("TEST_SIGNUP", String.valueOf(TestDevice.getComponent(TestDevice.this).getNavigator().getCurrentScreen()));

                checkTestPhoneNumber();
                // Both requests start back to back; each may launch its screen through the shared
                // launcher or reset navigation directly.
                requestLocationPermission();
                requestBatteryPermission();
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.setupToolbarWithBack(context.getString(R.string.bsregister_sixth_title));

        this.account = this.appContainer.getAppState().account;

        // Accounts not yet signed up are marked registered as soon as this view is built.
        if(!this.account.isSignedUp())
        {
            this.account.markRegistered();
        }

        // Arguments may be absent when the screen opens without extras; a fresh bundle keeps the
        // puts below and the later reads working.
        if(this.arguments == null)
        {
            this.arguments = new Bundle();
        }

        // The udid and token stored here are read back by startConnection, so they must be set
        // before runConnectionTest runs at the end of this method.
        this.arguments.putString("udid", this.appContainer.getAppState().account.getUdid());
        this.arguments.putString("firebaseToken", this.appContainer.getAppState().account.getFirebaseToken());

        //Success card
        View successView = inflater.inflate(R.layout.frag_testing_device_success, null);
        TextView successMessage = (TextView) successView.findViewById(R.id.signupSuccessMessage);
        // Bundle.getInt returns 0 when trained is missing, so a missing value selects the
        // untrained message; any code other than 0, 1 or 2 leaves the layout's own text.
        int trainingState = this.arguments.getInt("trained");
        switch (trainingState)
        {
            case 1:
                successMessage.setText(this.context.getString(R.string.bsregister_success_message_inscription));
                break;
            case 2:
                successMessage.setText(this.context.getString(R.string.bsregister_success_message_inscription_trained_without_diploma));
                break;
            case 0:
                successMessage.setText(this.context.getString(R.string.bsregister_success_message_inscription_untrained));
                break;
            default:
                break;
        }
        this.successCard = new FormCard(this.context).setTitle(this.getString(R.string.congratulations)).setContentView(successView).build();

        //Training card
        View trainingView = inflater.inflate(R.layout.frag_testing_device_maif_training, null);

        this.trainingCard = new FormCard(this.context).setTitle(this.getString(R.string.training_test_device_maif_title))
                .setContentView(trainingView).setFieldViews(new CardAction(this.context).setText(this.getString(R.string.tunnel_3_more_informations))
                        .setTextSize(14).setClickListener(this::openTrainingInfo))
                        .build();

        Log.d("TEST_MAIF", "trainingState " + trainingState);

        Log.d("TEST_MAIF", "Locale.getDefault().getLanguage() " +Locale.getDefault().getLanguage());

        // Example: trained code 0 with a device language of fr gives true and adds the training
        // card between the success and equipment cards; any other code or language leaves it out.
        boolean isMAIFUntrainedAndFR = (trainingState == 0) && Locale.getDefault().getLanguage().equals("fr");

        //Test device card
        LinearLayout testView = this.buildTestBlocks();
        this.testDeviceCard = new FormCard(this.context).setTitle(this.getString(R.string.bsregister_testing_device))
                .setContentView(testView).setActionView(null).build();

        //Equipment card
        FormView equipmentForm = this.buildEquipmentForm();
        this.equipmentCard = new FormCard(this.context).setTitle(this.getString(R.string.bsregister_equipment_settings))
                .setFormView(equipmentForm).setActionView(null).build();

        //Forminit
        this.mProfileForm.addField(this.successCard).addIf(isMAIFUntrainedAndFR, this.trainingCard).addField(this.equipmentCard)
                .addField(this.testDeviceCard).setDivider(R.drawable.divider_vertical_5dp).setValues(true, this.arguments).build();

        // The manager gets the same arguments the form was filled from, and reports back to this
        // fragment as its listener.
        this.equipmentManager = new EquipmentManager(this.appContainer, this.context);
        this.equipmentManager.setListener(this);
        this.equipmentManager.setArguments(this.arguments);
        this.equipmentManager.loadEquipment(this.arguments);

        ((MainActivity) this.activity).setLoadingIndicator(false);

        FragmentUtils.logBundle(this.arguments, "TEST_DEVICE");

        // The test chain's subscription is registered with addDisposable rather than kept in a
        // field.
        this.addDisposable(this.runConnectionTest());

        return this.rootView;
    }

    //Equipment form builder
    public FormView buildEquipmentForm()
    {
        FrameLayout header = new FrameLayout(this.context);
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        header.setLayoutParams(headerLayoutParams);
        header.setPadding(5, 5, 5, 5);

        TextView headerText = new TextView(this.context);
        headerText.setTextAppearance(this.context, R.style.cardContentText);
        headerText.setText(R.string.bsregister_equipment_text);
        header.addView(headerText);

        FormView formView = new FormView(this.context);

        FormBuilder builder = formView.getFormBuilder();
        // Switch keys match the argument keys written below, so setValues starts each switch from
        // the account's stored flag.
        Switch aedSwitch = builder.createSwitch("ACCOUNT_AED",
                this.getString(R.string.bsregister_equipment_aed));
        Switch naloxoneSwitch = builder.createSwitch("ACCOUNT_NALOXONE",
                this.getString(R.string.bsregister_equipment_naloxone));

        // Listeners are attached before setValues runs; the isPressed check in onEquipmentToggled
        // keeps that initial fill from sending updates.
        aedSwitch.setOnCheckedChanged((buttonView, isChecked) ->
        {
            this.onAedSwitchChanged(aedSwitch, buttonView, isChecked);
        });

        naloxoneSwitch.setOnCheckedChanged((buttonView, isChecked) ->
        {
            this.onNaloxoneSwitchChanged(naloxoneSwitch, buttonView, isChecked);
        });

        Log.d("MEDICAL_EQUIPMENT", " aed " + appContainer.getAppState().account.hasAed());
        Log.d("MEDICAL_EQUIPMENT", " naloxone " + appContainer.getAppState().account.hasNaloxone());
        // Account flags are copied into the shared arguments, so both this form and the outer
        // form's setValues see the current equipment state.
        arguments.putBoolean("ACCOUNT_AED",appContainer.getAppState().account.hasAed());
        arguments.putBoolean("ACCOUNT_NALOXONE",appContainer.getAppState().account.hasNaloxone());

        formView.addField(header).addField(aedSwitch).addField(naloxoneSwitch).setValues(true, arguments).build();

        return formView;
    }

    public void onEquipmentToggled(CompoundButton compoundButton, boolean isChecked, Switch btnSwitch, String equipment)
    {
        // Only changes made while the button is pressed, that is by touch, are acted on; values
        // set from code pass through without updating the manager or the account.
        if (compoundButton.isPressed())
        {
            if (isChecked)
            {
                btnSwitch.setChecked(true);
                // The manager receives 1 for on and 0 for off, and the account flag is saved right
                // after.
                this.equipmentManager.updateEquipment(compoundButton, this, equipment, 1);

                //SAVE EQUIPMENT SETTINGS
                this.saveEquipmentSetting(equipment, true);
            }
            else
            {
                btnSwitch.setChecked(false);
                this.equipmentManager.updateEquipment(compoundButton, this, equipment, 0);

                //SAVE EQUIPMENT SETTINGS
                this.saveEquipmentSetting(equipment, false);
            }
        }
    }

    private void onAedSwitchChanged(Switch mSwitch, CompoundButton buttonView, boolean isChecked)
    {
        onEquipmentToggled(buttonView, isChecked, mSwitch, "AED");
    }

    private void onNaloxoneSwitchChanged(Switch mSwitch, CompoundButton buttonView, boolean isChecked)
    {
        onEquipmentToggled(buttonView, isChecked, mSwitch, "NALOXONE");
    }

    /**
     * Save medical equipment settings like if user has aed or naloxone
     *
     * @param equipment AED or NALOXONE
     * @param value true if enabled false if not
     */
    public void saveEquipmentSetting(String equipment, Boolean value)
    {
        // Only the two tags passed by the switch handlers, AED and NALOXONE, reach a setter; any
        // other value changes nothing.
        if(equipment == "AED")
        {
            this.appContainer.getAppState().account.setAed(value);
        }

        if(equipment == "NALOXONE")
        {
            this.appContainer.getAppState().account.setNaloxone(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRestoreFormState(Bundle savedInstanceState)
    {
        // Nothing is restored when there is no saved state.
        if(savedInstanceState != null)
        {
            this.mProfileForm.setValues(savedInstanceState);
        }
    }

    //Connection test

    public Observable<EndConnectionData> finishConnectionTest(long id)
    {
        // Ends the server-side test identified by the id that the start call returned.
        return this.appContainer.getNetworkManager().getFirstResponderApi().testConnectionEnd(id).compose(RxTools.ioMainSchedulers()).compose(RxTools.retryOnAuthFailure(this, this.context));
    }

    public Observable<StartConnectionData> startConnection(double latitude, double longitude)
    {
        // Device details default to null and are sent as null when no user info bundle is
        // available.
        String phoneBrand = null;
        String appVersion = null;
        String OsVersion = null;
        String firebaseToken = null;
        String phoneNumber = null;

        BaseBundle userInfo = UpdateHelper.buildUserInfoBundle(this.appContainer);

        if (userInfo != null)
        {
            phoneBrand = userInfo.getString("PHONE_BRAND");
            appVersion = userInfo.getString("APP_VERSION");
            OsVersion = userInfo.getString("OS_VERSION");
            firebaseToken = userInfo.getString("token");
            phoneNumber = userInfo.getString("PHONE_NUMBER");
        }

        // Two tokens are sent, one from the user info bundle and one copied into the arguments in
        // onCreateView, together with the udid from the same arguments.
        return this.appContainer.getNetworkManager().getFirstResponderApi().testConnectionStart(phoneNumber, this.arguments.getString("udid"), firebaseToken, this.arguments.getString("firebaseToken"), latitude, longitude, phoneBrand, OsVersion, appVersion).compose(RxTools.ioMainSchedulers()).compose(RxTools.retryOnAuthFailure(this, this.context));
    }

    public Disposable runConnectionTest()
    {
        // Stages run in order: location, start call (server block done), broadcast wait
        // (notification block done), end call (rtt block done). An error at any stage goes to
        // onConnectionError and skips the later stages, so their blocks stay incomplete.
        return this.appContainer.getLocatorProvider().getLocationUpdatesSingle(this.context).flatMap(this::startConnectionAtLocation).compose(RxTools.trackSubscription(this)).compose(RxTools.checkNetworkBeforeRequest(this, context)).flatMap(this::awaitServerCommunication).flatMap(this::endRttTest).subscribe(this::onConnectionEnded, TestDevice::onConnectionError);
    }

    private ObservableSource<StartConnectionData> startConnectionAtLocation(PositionSample position)
    {
        LatLng latLng = position.position;
        double lat = latLng.latitude;
        double lng = latLng.longitude;

        Log.d("[TestConnection]", "Last position: (" + lat + ", " + lng + ")");

        return this.startConnection(lat, lng);
    }

    private ObservableSource awaitServerCommunication(StartConnectionData startConnection)
    {
        // The start call has answered, so the server row is completed before waiting for the
        // broadcast.
        this.serverBlock.setCompleted();

        long id = startConnection.getId();

        Log.d("[TestConnection]", "idTEST mServerCommunicationTest: " + id);

        return this.waitForTestIntent(id);
    }

    private ObservableSource endRttTest(Object pushIntentId)
    {
        this.notificationBlock.setCompleted();

        // The value here is the test id emitted by waitForTestIntent, boxed as a Long.
        return this.finishConnectionTest((Long) pushIntentId);
    }

    /**
     * Chain errors end here; the body is empty, so the test stops with its remaining blocks
     * unmarked.
     */
    public static void onConnectionError(Object throwable)
    {
    }

    private void onConnectionEnded(Object endConnectionData)
    {
        this.rttBlock.setCompleted();

        //Si le serveur nous répond, on a fini the test de connectivité
        Log.d("[TestConnection]", "endConnectionData: " + endConnectionData);
    }

    public Observable waitForTestIntent(final long idTest)
    {
        // Each intent the observable emits is replaced by idTest, so the intent's content is never
        // read: if test 42 was started, a matching broadcast emits 42 to endRttTest.
        return BroadcastObservable.fromIntentFilter(this.context, new IntentFilter("samaritain.signup.test.INTENT_ACTION")).flatMap(intent -> justLongValue(idTest, intent));
    }

    public static ObservableSource justLongValue(final long value, Intent intent)
            throws Exception
    {
        return Observable.just(value);
    }

    /**
     * Static accessor used by the anonymous validation listener to reach the container.
     */
    public static AppContainer getComponent(TestDevice testDevice)
    {
        return testDevice.appContainer;
    }

    public LinearLayout buildTestBlocks()
    {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        this.serverBlock = new TestBlock(this.context);
        this.notificationBlock = new TestBlock(this.context);
        this.rttBlock = new TestBlock(this.context);
        this.serverBlock.setText(this.getString(R.string.bsregister_server_communication));
        this.notificationBlock.setText(this.getString(R.string.bsregister_receiving_notifications));
        this.rttBlock.setText(this.getString(R.string.bsregister_rtt_completed));

        container.addView(this.serverBlock);
        container.addView(this.notificationBlock);
        container.addView(this.rttBlock);


        // The extra configuration row appears only when the manufacturer matches this name,
        // ignoring case; it is shown completed with a warning icon and opens a help page when
        // tapped.
        if("huawei".equalsIgnoreCase(Build.MANUFACTURER))
        {
            this.phoneConfigBlock = new TestBlock(this.context);
            this.phoneConfigBlock.setText(this.getString(R.string.bsregister_has_phone_config_needed));
            container.addView(this.phoneConfigBlock);

            this.phoneConfigBlock.setCompleted();
            this.phoneConfigBlock.setWarningIcon();
            this.phoneConfigBlock.setOnClickListener(this::onPhoneConfigClicked);
        }


        return container;
    }

    public void openPhoneConfigHelp(View view)
    {
        Bundle webBrowserArgs = new Bundle();

        // URL and title both come from resources, and the title reuses the block's label.
        webBrowserArgs.putString("url", this.getString(R.string.bsregister_has_phone_config_needed_url));
        webBrowserArgs.putString("title", this.getString(R.string.bsregister_has_phone_config_needed));

        appContainer.getNavigator().showScreenWithArguments("FRAGMENT_WEB", webBrowserArgs);
    }

    private void onPhoneConfigClicked(View view)
    {
        openPhoneConfigHelp(view);
    }

    private void openTrainingInfo(View view)
    {
        this.goToScreen("FRAGMENT_TRAINING");
    }


    public void checkTestPhoneNumber()
    {
         // The pattern must match the whole number: eight fixed digits then any two digits, so
         // 0101010157 matches while a longer or prefixed number does not.
         final String MOBILE_PATTERN = "01010101\\d\\d";

        String mobileNumber =  this.appContainer.getAppState().account.getPhoneNumber();

        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(mobileNumber);

        boolean isTestPhone = matcher.matches();


        Log.d("TEST_APPTEST", "phoneNumber "+mobileNumber + " matches "+ isTestPhone);


        //Test phone numbers mark the account as completed
        if(isTestPhone)
        {
            // Only matching test numbers change the account state; other numbers leave it
            // untouched.
            this.appContainer.getAppState().account.markCompleted();
        }
    }


    public void requestLocationPermission()
    {
        Intent intent = new Intent(this.getActivity(), LocationAlwaysNeeded.class);

        // Without always-on location the explanation screen is launched and its outcome arrives in
        // onLocationResult; otherwise background location starts and navigation resets at once.
        if(!LocationPermissions.isAlwaysGranted(context))
            this.activityLauncher.launch(intent);
        else
        {
            ((MainActivity)activity).startBackgroundLocation();
            resetNavigation();
        }
    }


    private void onLocationResult(ActivityResult result)
    {
        // Background location starts only on RESULT_OK, but navigation is reset whatever the
        // result, including results from the battery screen, which shares this callback.
        if(result.getResultCode() == Activity.RESULT_OK)
        {
            //Enable location to send cardiac arrests
            ((MainActivity)activity).startBackgroundLocation();
        }

        Handler handler = new Handler();
        // Posting defers the reset until the current result callback has returned.
        handler.post(this::resetNavigationDeferred);
    }

    private void resetNavigationDeferred()
    {
        this.resetNavigation();
    }


    public void requestBatteryPermission()
    {
        Intent intent = new Intent(this.getActivity(), BatteryRequest.class);

        // Devices already exempt from battery optimization skip the battery screen and reset
        // navigation at once.
        if(!this.apiClient.isIgnoringBatteryOptimizations(context))
            this.activityLauncher.launch(intent);
        else
        {
            resetNavigation();
        }

    }

    /**
     * Turns the loading indicator back on, after onCreateView switched it off, then returns to
     * search and rebuilds the menu.
     */
    public void resetNavigation()
    {
        ((MainActivity)this.activity).setLoadingIndicator(true);

        //Navbar logic
        this.appContainer.getNavigator().returnToSearch();
        this.appContainer.getNavigator().refreshMenu();
    }
}
