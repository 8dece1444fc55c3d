/*
 * Builds the first-responder profile screen as a vertical stack of cards inside one FormView: a
 * signup summary showing the training state, do-not-disturb, AED and naloxone equipment, a device
 * test, video-call permissions, an alert simulation shown only to trained users, terms shown only
 * when a terms URL exists, and account deletion. Every sub-form reads its starting switch values
 * from the shared `arguments` Bundle. Each builder must therefore write its keys into that Bundle
 * before its own setValues call. Switch listeners act only on user presses and pass changes to
 * DoNotBotherPresenter or the account state. The device test chains a location fix, a start
 * request, a broadcast carrying an alert id and an end request, marking one test block completed
 * at each stage.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.profile.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderAlertSimulationData;
import com.galranix.cardiac.core.network.api.test_connection.model.EndConnectionData;
import com.galranix.cardiac.core.network.api.test_connection.model.StartConnectionData;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.TestBlock;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Switch;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.MainActivity;

import java.util.concurrent.TimeUnit;

import androidx.activity.result.ActivityResult;
import unnamed.AlertDialogBuilder;
import unnamed.AppInfo;
import unnamed.BaseFragment;
import unnamed.BroadcastObservable;
import io.reactivex.disposables.Disposable;
import unnamed.DoNotBotherPresenter;
import unnamed.DoNotBotherView;
import unnamed.FormBuilder;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PermissionRequester;
import unnamed.PermissionUtils;
import unnamed.PositionSample;
import unnamed.RxTools;
import unnamed.TrainingStateController;
import unnamed.UpdateHelper;

/**
 * Acts as the presenter's DoNotBotherView, so DoNotBotherPresenter reports loaded state back
 * through onStateLoaded.
 */
public class MyProfile extends BaseFragment implements DoNotBotherView {
    @BindView(R.id.profileForm)
    FormView mProfileForm;
    /**
     * Holds the battery-optimization request subscription; unlike the connection test, it is kept
     * here rather than passed to addDisposable.
     */
    public Disposable btDisposable;
    /**
     * Created in createTestingView, so this is null until that method runs; the battery callbacks
     * dereference it.
     */
    public TestBlock batteryBlock;
    public TestBlock serverBlock;
    public TestBlock notificationBlock;
    public TestBlock rttBlock;
    public TestBlock locationBlock;
    /**
     * Created only when the device manufacturer is Huawei; on other devices it stays null.
     */
    public TestBlock phoneConfigBlock;
    public FormCard signupCard;
    public FormCard cguCard;
    public FormCard deleteCard;
    public FormCard equipmentCard;
    public FormCard notificationSettingsCard;
    public FormCard testingCard;
    public FormCard videoCallCard;
    public FormCard alertSimCard;
    /**
     * Account object read for udid, phone number, training state and terms URL; assigned in
     * onCreateView.
     */
    public TrainingStateController userData;
    public DoNotBotherPresenter doNotBotherPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are BaseFragment fields, so assigning them before the super call makes them
        // available while super.onCreate runs.
        layoutId = R.layout.frag_firstresponder_signup_profile;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getResources().getString(R.string.bsregister_sixth_title));
        userData = appContainer.getAppState().account;

        // A missing arguments Bundle is replaced with an empty one, because every builder below
        // writes into it without null checks.
        this.arguments = arguments == null ? new Bundle() : arguments;
        arguments.putString("udid", appContainer.getAppState().account.getUdid());
        // The Firebase token stored here is what startTestConnection later reads back from
        // arguments.
        arguments.putString("firebaseToken", appContainer.getAppState().account.getFirebaseToken());

        // loadBotherState runs on arguments before any form reads them, and again after the main
        // form's setValues.
        doNotBotherPresenter = new DoNotBotherPresenter(appContainer, context);
        doNotBotherPresenter.setView(this);
        doNotBotherPresenter.loadBotherState(arguments);

        View successView = inflater.inflate(R.layout.frag_profile_signup_success, null);
        TextView signupTrainingState = successView.findViewById(R.id.signupTrainingState);

        // Maps the account's training code to a bold label: 0 untrained, 2 trained without
        // certificate, 1 trained; any other value leaves the layout's default text.
        int trainingState = userData.getTrainingState();
        switch (trainingState) {
            case 0:
                signupTrainingState.setText(Html.fromHtml("<b>" + getString(R.string.bs_untrained) + "</b>"));
                break;
            case 2:
                signupTrainingState.setText(Html.fromHtml("<b>" + getString(R.string.bs_trained_without_certificate) + "</b>"));
                break;
            case 1:
                signupTrainingState.setText(Html.fromHtml("<b>" + getString(R.string.bs_trained) + "</b>"));
                break;
        }


        // The action button opens the personal-info screen in recovery mode through
        // openEditAccount.
        signupCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_correctly_signed_up))
                .setContentView(successView)
                .setActionView(new CardAction(context)
                        .setText(getString(R.string.bsregister_edit_account))
                        .setTextSize(14)
                        .setClickListener(this::onEditAccountClick))

                .build();

        cguCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_title_cgu))
                .setContentView(createCguView())
                .setActionView(new CardAction(context)
                        .setText(getString(R.string.bsregister_read))
                        .setTextSize(14)
                        .setClickListener(view -> this.onCguClick(view)))
                .build();

        deleteCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_delete_account))
                .setContentView(createDeleteView())
                .setActionView(new CardAction(context)
                        .setText(getString(R.string.delete))
                        .setBorderColor(android.R.color.holo_red_dark)
                        .setTextColor(android.R.color.holo_red_dark)
                        .setTextSize(14)
                        .setClickListener(view -> this.onDeleteClick(view)))
                .build();

        // The simulation form is built even when the card is not added later, so its setValues
        // still runs on arguments.
        final FormView alertSimView = createAlertSimView();
        alertSimCard = new FormCard(context)
                .setTitle(getString(R.string.firstresponder_alert_sim_title))
                .setFormView(alertSimView)
                .setActionView(null)
                .build();

        // createEquipmentView writes ACCOUNT_AED and ACCOUNT_NALOXONE into arguments before
        // building, so its switches open at the account's saved values.
        final FormView equipmentView = createEquipmentView();
        equipmentCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_equipment_settings))
                .setFormView(equipmentView)
                .setActionView(null)
                .build();

        final FormView notificationView = createNotificationView();
        notificationSettingsCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_notification_settings))
                .setFormView(notificationView)
                .setActionView(null)

                .build();

        // The action is created apart from the card so the click lambda can capture it and disable
        // it once a test starts.
        final CardAction testAction = new CardAction(context);
        {
            testAction.setText(getString(R.string.test))
                    .setClickListener(view -> onTestClick(testAction, view));
        }


        // createTestingView also assigns the test block fields that onTestClick and the battery
        // callbacks use, so this card must be built before any of them run.
        testingCard = new FormCard(context)
                .setTitle(getString(R.string.bsregister_testing_device))
                .setContentView(createTestingView())
                .setActionView(null)
                .addTitleActions(testAction)
                .build();

        final FormView videoCallView = createVideoCallView();
        videoCallCard = new FormCard(context)
                .setTitle(getString(R.string.video_call_text_title))
                .setFormView(videoCallView)
                .setActionView(null)
                .build();

        // Syncing and filling the Bundle happens after the sub-forms above have already called
        // setValues, so only the main form's setValues below sees the filled values.
        if (!userData.isSynced()) {
            userData.sync();
            userData.fillBundle(arguments);
        }

        // The terms card appears only when a terms URL is present, which means showCgu is reached
        // only from a card built with a non-null URL.
        boolean signedUp = userData.getCguUrl() != null;
        // Only training code 1 counts as trained; a user trained without certificate (code 2) does
        // not get the alert simulation card.
        boolean trained = appContainer.getAppState().account.getTrainingState() == 1;

        // Cards are added in display order; addIf skips a card when its condition is false.
        mProfileForm
                .addField(signupCard)
                .addField(notificationSettingsCard)
                .addField(equipmentCard)
                .addField(testingCard)
                .addField(videoCallCard)
                .addIf(trained, alertSimCard)
                .addIf(signedUp, cguCard)
                .addField(deleteCard)
                .setDivider(R.drawable.divider_vertical_5dp)
                .setValues(true, arguments)
                .build();

        doNotBotherPresenter.loadBotherState(arguments);

        // hide loading indicator
        ((MainActivity) activity).setLoadingIndicator(false);

        return rootView;
    }

    @Override
    public void onStateLoaded(Bundle state) {
        if (state != null) {
            mProfileForm.setValues(state);
        }
    }

    private void onEditAccountClick(View v) {
        openEditAccount(v);
    }

    private void onCguClick(View v) {
        showCgu(v);
    }

    private void onDeleteClick(View v) {
        confirmDeleteAccount(v);
    }

    /**
     * Reveals the three connection blocks hidden in createTestingView and disables the test
     * button. Nothing in this class re-enables it, so the test runs once per built view.
     */
    private void onTestClick(CardAction testAction, View v) {
        serverBlock.setVisibility(View.VISIBLE);
        notificationBlock.setVisibility(View.VISIBLE);
        rttBlock.setVisibility(View.VISIBLE);

        testAction.disable();
        // The subscription is registered through BaseFragment's addDisposable instead of being
        // kept in a field.
        addDisposable(runConnectionTest());
    }

    /**
     * Returns a vertical layout with a version/build line, then server, notification and
     * round-trip blocks (hidden until a test starts), a location block, and either a Huawei
     * configuration block or a battery block.
     */
    public LinearLayout createTestingView() {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);

        // container for testing version and build text
        TextView bytecodeView = new TextView(context);
        bytecodeView.setTextAppearance(context, R.style.cardContentText);
        String versionText = getString(R.string.app_version) + ": " + AppInfo.getVersionName();
        String buildText = getString(R.string.app_build) + ": " + AppInfo.getBuildNumber();
        bytecodeView.setText(versionText + " - " + buildText);
        l.addView(bytecodeView);

        serverBlock = new TestBlock(context);
        notificationBlock = new TestBlock(context);
        rttBlock = new TestBlock(context);
        batteryBlock = new TestBlock(context);
        locationBlock = new TestBlock(context);

        serverBlock.setText(getString(R.string.bsregister_server_communication));
        notificationBlock.setText(getString(R.string.bsregister_receiving_notifications));
        rttBlock.setText(getString(R.string.bsregister_rtt_completed));
        batteryBlock.setText(getString(R.string.bsregister_ignore_optim_battery));
        locationBlock.setText(getString(R.string.bsregister_location_test));

        // Hide the connection test blocks until a test is started
        serverBlock.setVisibility(View.GONE);
        notificationBlock.setVisibility(View.GONE);
        rttBlock.setVisibility(View.GONE);


        l.addView(serverBlock);
        l.addView(notificationBlock);
        l.addView(rttBlock);
        l.addView(locationBlock);

        // update view
        if (appContainer.getLocatorProvider().isLocationEnabled()) {
            locationBlock.setCompleted();
        } else {
            locationBlock.setCompleted();
            locationBlock.setWarningIcon();
        }

        // The comparison ignores case, so "HUAWEI" matches too. On these devices the battery block
        // is created but never added, and its click handler is never set.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            phoneConfigBlock = new TestBlock(context);
            phoneConfigBlock.setText(getString(R.string.bsregister_has_phone_config_needed));
            l.addView(phoneConfigBlock);
            phoneConfigBlock.setCompleted();
            phoneConfigBlock.setWarningInfoIcon();
            phoneConfigBlock.setOnClickListener((v) -> {
                onPhoneConfigClick(v);
            });
        } else {
            l.addView(batteryBlock);
            // If the app already ignores battery optimizations, the block shows completed with no
            // click action; otherwise it shows a warning and tapping it requests the exemption.
            if (apiClient.isIgnoringBatteryOptimizations(context)) {
                batteryBlock.setCompleted();
            } else {
                batteryBlock.setCompleted();
                batteryBlock.setWarningIcon();
                batteryBlock.setOnClickListener((v) -> {
                    onBatteryClick(v);
                });
            }
        }

        return l;
    }

    public FrameLayout createDeleteView() {
        FrameLayout frameLayout = new FrameLayout(context);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.firstresponder_bt_delete);
        frameLayout.addView(textView);

        return frameLayout;
    }

    public FrameLayout createCguView() {
        FrameLayout frameLayout = new FrameLayout(context);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.bsregister_show_cgu);
        frameLayout.addView(textView);

        return frameLayout;
    }

    /**
     * Builds an explanatory text plus two switches whose keys match the Bundle keys written below,
     * so setValues sets each switch from the stored account flags.
     */
    public FormView createEquipmentView() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setPadding(5, 5, 5, 5);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.bsregister_equipment_text);
        frameLayout.addView(textView);

        FormView registerForm = new FormView(context);
        FormBuilder builder = registerForm.getFormBuilder();

        final Switch aedSwitch = builder.createSwitch("ACCOUNT_AED", getString(R.string.bsregister_equipment_aed));
        final Switch naloxoneSwitch = builder.createSwitch("ACCOUNT_NALOXONE", getString(R.string.bsregister_equipment_naloxone));

        aedSwitch.setOnCheckedChanged((toggleButton, isChecked) -> {
            onAedChanged(aedSwitch, toggleButton, isChecked);
        });

        naloxoneSwitch.setOnCheckedChanged((toggleButton, isChecked) -> {
            onNaloxoneChanged(naloxoneSwitch, toggleButton, isChecked);
        });

        // These writes must come before setValues at the end of this method; after it, they would
        // not affect the switches.
        arguments.putBoolean("ACCOUNT_AED", appContainer.getAppState().account.hasAed());
        arguments.putBoolean("ACCOUNT_NALOXONE", appContainer.getAppState().account.hasNaloxone());

        registerForm.addField(frameLayout)
                .addField(aedSwitch)
                .addField(naloxoneSwitch)
                .setValues(true, arguments)
                .build();

        return registerForm;
    }

    /**
     * Builds the explanatory text and the do-not-disturb switch. This method writes no
     * ACCOUNT_BOTHER value itself, so the switch starts from whatever that key already holds in
     * arguments.
     */
    public FormView createNotificationView() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setPadding(5, 5, 5, 5);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.bsregister_do_not_disturb_text);
        frameLayout.addView(textView);

        FormView registerForm = new FormView(context);
        FormBuilder builder = registerForm.getFormBuilder();

        // Expiry is checked first so the label read on the next line reflects a do-not-disturb
        // period that has already run out.
        doNotBotherPresenter.checkBotherExpiry();

        final Switch botherSwitch = builder.createSwitch("ACCOUNT_BOTHER", doNotBotherPresenter.getBotherLabel());

        botherSwitch.setOnCheckedChanged((toggleButton, isChecked) -> {
            onDoNotDisturbChanged(botherSwitch, toggleButton, isChecked);
        });

        registerForm.addField(frameLayout)
                .addField(botherSwitch)
                .setValues(true, arguments)
                .build();

        return registerForm;
    }

    /**
     * The description TextView is captured by the click lambda, so starting a simulation swaps the
     * description for the explanation text in place.
     */
    public FormView createAlertSimView() {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setPadding(5, 5, 5, 5);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.firstresponder_alert_sim_desc);
        frameLayout.addView(textView);

        final CardAction startSimAction = new CardAction(context);
        {
            startSimAction.setText(getString(R.string.firstresponder_alert_sim_button))
                    .setTextSize(14)
                    .setClickListener(view -> onAlertSimClick(startSimAction, textView, view));
        }


        FormView registerForm = new FormView(context);
        FormBuilder builder = registerForm.getFormBuilder();

        registerForm.addField(frameLayout)
                .addField(startSimAction)
                .setValues(true, arguments)
                .build();

        return registerForm;
    }

    /**
     * The switch's starting value comes from hasAllPermissions, written into arguments just before
     * setValues.
     */
    public FormView createVideoCallView() {
        FrameLayout frameLayoutVideoCall = new FrameLayout(context);
        frameLayoutVideoCall.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayoutVideoCall.setPadding(5, 5, 5, 5);

        TextView textView = new TextView(context);
        textView.setTextAppearance(context, R.style.cardContentText);
        textView.setText(R.string.video_call_text_info);
        frameLayoutVideoCall.addView(textView);

        FormView videoRegisterForm = new FormView(context);
        FormBuilder builder = videoRegisterForm.getFormBuilder();
        final Switch videoCallSwitch = builder.createSwitch("ACCOUNT_VIDEO_CALL_PERMISSION", getString(R.string.video_call_text_switch));

        videoCallSwitch.setOnCheckedChanged((toggleButton, isChecked) -> {
            onVideoCallChanged(videoCallSwitch, toggleButton, isChecked);
        });

        arguments.putBoolean("ACCOUNT_VIDEO_CALL_PERMISSION", hasAllPermissions());

        videoRegisterForm.addField(frameLayoutVideoCall)
                .addField(videoCallSwitch)
                .setValues(true, arguments)
                .build();

        return videoRegisterForm;
    }

    /**
     * Disables the start button before sending, and nothing here re-enables it, so one simulation
     * can be started per built view.
     */
    private void onAlertSimClick(CardAction startSimAction, TextView textView, View v) {
        startSimAction.disable();
        textView.setText(R.string.firstresponder_alert_sim_explanation);
        startAlertSimulationTest();
    }

    private void onBatteryClick(View v) {
        checkBatteryOptimization(v);
    }

    private void onPhoneConfigClick(View v) {
        openPhoneConfigWeb(v);
    }

    private void onVideoCallChanged(Switch videoCallSwitch, CompoundButton compoundButton, boolean isChecked) {
        toggleVideoCallPermission(compoundButton, isChecked, videoCallSwitch);
    }

    private void onDoNotDisturbChanged(Switch botherSwitch, CompoundButton compoundButton, boolean isChecked) {
        handleDoNotDisturb(compoundButton, isChecked, botherSwitch);

    }

    private void onNaloxoneChanged(Switch naloxoneSwitch, CompoundButton compoundButton, boolean isChecked) {
        // The literal "NALOXONE" (and "AED" below) is what saveSwitchState compares by reference,
        // so these literals must stay as they are.
        handleAedOrNaloxone(compoundButton, isChecked, naloxoneSwitch, "NALOXONE");
    }

    private void onAedChanged(Switch aedSwitch, CompoundButton compoundButton, boolean isChecked) {
        handleAedOrNaloxone(compoundButton, isChecked, aedSwitch, "AED");
    }

    public void confirmDeleteAccount(View v) {
        // The dialog can't be dismissed by tapping outside; only OK reaches the presenter's
        // deleteAccount, and cancel just closes it.
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.bsregister_delete_account))
                .setMessage(getString(R.string.bsregister_delete_alert))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    doNotBotherPresenter.deleteAccount(this, context);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

    /**
     * Flags the shared arguments Bundle as an already-filled recovery flow, refreshes udid and
     * phone, and navigates with that same Bundle.
     */
    public void openEditAccount(View v) {
        arguments.putBoolean("already_filled", true);
        arguments.putBoolean("RECOVER_ACCOUNT", true);
        arguments.putString("udid", userData.getUdid());
        arguments.putString("phone", userData.getPhoneNumber());

        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_INFO", arguments);
    }

    /**
     * Opens the terms URL in the in-app web page, titled with the terms heading.
     */
    public void showCgu(View v) {
        String cgu = userData.getCguUrl();
        String title = getString(R.string.bsregister_title_cgu);
        FragmentUtils.openWebPage(presenter, cgu, title, 1, null);
    }

    public void handleDoNotDisturb(CompoundButton toggle, boolean isChecked, Switch botherSwitch) {
        // isPressed is false for programmatic changes such as setValues or the setChecked(false)
        // in the cancel branch, so those return here and don't reopen the dialog.
        if (!toggle.isPressed()) return;

        arguments.putString("udid", userData.getUdid());
        arguments.putString("phone", userData.getPhoneNumber());
        if (isChecked) {
            // Turning on opens a non-cancelable dialog to pick a duration; OK stores the period,
            // and Cancel turns the switch back off.
            AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                    .setSize(100, 500)
                    .setTitle(getString(R.string.activate_do_not_disturb))
                    .setView(R.layout.dialogue_do_not_disturb_content)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        RadioGroup radioGroup = ((AlertDialog) dialog).findViewById(R.id.radioGroup);

                        // The duration is in seconds and becomes an absolute epoch time in ms. For
                        // example, 3600 gives now + 3,600,000. The product is computed in int
                        // before the long addition, so it is exact only up to 2,147,483 seconds.
                        int duration = doNotBotherPresenter.getBotherDuration(radioGroup);
                        long timeToBother = Long.valueOf(System.currentTimeMillis() + duration * 1000);

                        doNotBotherPresenter.setBotherTime(timeToBother);
                        // The timestamp call receives the relative duration, while setBotherTime
                        // gets the absolute end time; the label is then refreshed to show the new
                        // period.
                        doNotBotherPresenter.setBotherTimestamp(toggle, this, duration);
                        botherSwitch.setText(doNotBotherPresenter.getBotherLabel());
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        botherSwitch.setChecked(false);
                        dialog.cancel();
                    })
                    .setCancelable(false)
                    .show();
        } else {
            // Turning off clears the stored period and sends a duration of 0, then refreshes the
            // label.
            doNotBotherPresenter.clearBother();
            doNotBotherPresenter.setBotherTimestamp(toggle, this, 0L);
            botherSwitch.setText(doNotBotherPresenter.getBotherLabel());
        }
    }

    /**
     * Mirrors a user toggle of the AED or naloxone switch into the Switch field, sends 1 (on) or 0
     * (off) through the presenter, then stores the flag on the account.
     */
    public void handleAedOrNaloxone(CompoundButton toggle, boolean isChecked, Switch toggleEquipment, String aedOrNaloxone) {

        if (!toggle.isPressed()) return;

        Boolean switchState;
        if (isChecked) {
            toggleEquipment.setChecked(true);
            doNotBotherPresenter.setBotherDuration(toggle, this, aedOrNaloxone, 1);
            switchState = true;
        } else {
            toggleEquipment.setChecked(false);
            doNotBotherPresenter.setBotherDuration(toggle, this, aedOrNaloxone, 0);
            switchState = false;
        }

        saveSwitchState(aedOrNaloxone, switchState);
    }

    /**
     * The switch can't grant or revoke permissions directly. It is first reset to the real
     * permission state, and only the permission result can turn it on.
     */
    public void toggleVideoCallPermission(CompoundButton toggle, boolean isChecked, Switch videoCallSwitch) {

        if (!toggle.isPressed()) {
            return;
        }

        // Example: with all three permissions granted, turning the switch off resets it to on
        // here, and the dialog below explains how to revoke them.
        videoCallSwitch.setChecked(hasAllPermissions());

        if (isChecked) {
            // The context must be an Activity for this cast. All three permissions are requested
            // together, and the switch follows the combined result in onVideoPermissionResult.
            new PermissionRequester((Activity) context)
                    .request(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE
                    )
                    .subscribe(
                            openUrl -> onVideoPermissionResult(videoCallSwitch, openUrl),
                            throwable -> onPermissionError(throwable)
                    );
        } else {
            AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.video_call_revoke_tile))
                    .setMessage(getString(R.string.video_call_revoke_text))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.cancel();
                    })
                    .show();
        }
    }

    /**
     * Opens the generic web screen with the phone-configuration help URL and title taken from
     * string resources.
     */
    public void openPhoneConfigWeb(View v) {
        final Bundle args = new Bundle();
        args.putString("url", getString(R.string.bsregister_has_phone_config_needed_url));
        args.putString("title", getString(R.string.bsregister_has_phone_config_needed));
        appContainer.getNavigator().showScreenWithArguments("FRAGMENT_WEB", args);
    }

    /**
     * Launches the system exemption request; onBatteryResult updates the block icon from the
     * returned result code.
     */
    public void checkBatteryOptimization(View v) {
        btDisposable =
                apiClient.requestIgnoreBatteryOptimizations(getActivity(), this)
                        .subscribe(
                                resultData -> onBatteryResult(resultData),
                                throwable -> onBatteryError(throwable)
                        );
    }

    /**
     * Chain: location fix, start request, then a broadcast carrying an alert id, then the end
     * request. Each stage marks its block completed, so a failure leaves later blocks incomplete.
     */
    public Disposable runConnectionTest() {
        return appContainer.getLocatorProvider().getLocationUpdatesSingle(context)
                .flatMap(position ->
                        onLocationReceived(position))
                .compose(RxTools.trackSubscription(this))
                .compose(RxTools.checkNetworkBeforeRequest(this, context))
                .flatMap(data ->
                        onStartConnectionData(data))
                .flatMap(alertId ->
                        onAlertIdReceived(alertId))
                .subscribe(object ->
                        onEndConnectionData(object), throwable ->
                        onConnectionError(throwable));
    }

    /**
     * The server block completes as soon as the start response arrives. The id is only logged: the
     * id used afterwards is the one carried by the broadcast, not this one.
     */
    private ObservableSource<Long> onStartConnectionData(StartConnectionData data) throws Exception {
        serverBlock.setCompleted();
        long alertId = data.getId();
        Log.d("TEST_NOTIFICATION", "idTEST mServerCommunicationTest: " + alertId);
        return awaitTestIntent(alertId);
    }

    /**
     * The id arrives as a boxed Long from extractAlertId; the cast unboxes it for the end request.
     */
    private ObservableSource<EndConnectionData> onAlertIdReceived(Object alertId) throws Exception {
        notificationBlock.setCompleted();
        return endTestConnection((long) alertId);
    }

    /**
     * Reaching this point means the start request, the broadcast and the end request all
     * succeeded, which completes the round-trip block.
     */
    private void onEndConnectionData(Object endConnectionData) throws Exception {
        rttBlock.setCompleted();
        Log.d("TEST", "endConnectionData: " + endConnectionData);
    }

    /**
     * Errors end the chain without changing any block, so blocks not yet reached stay visible but
     * not completed.
     */
    public static void onConnectionError(Object throwable) throws Exception {
    }

    private ObservableSource<StartConnectionData> onLocationReceived(PositionSample position) throws Exception {
        double latitude = position.position.latitude;
        double longitude = position.position.longitude;
        Log.d("[TestConnection]", "Last position: (" + latitude + ", " + longitude + ")");

        return startTestConnection(latitude, longitude);
    }

    /**
     * Device details come from UpdateHelper's user-info bundle; if that bundle is null, phone,
     * token, brand, OS and app version are all sent as null.
     */
    public Observable<StartConnectionData> startTestConnection(double latitude, double longitude) {
        String phoneBrand = null;
        String appVersion = null;
        String osVersion = null;
        String phoneNumber = null;
        String token = null;

        final android.os.BaseBundle profileValues = UpdateHelper.buildUserInfoBundle(appContainer);
        if (profileValues != null) {
            phoneBrand = profileValues.getString("PHONE_BRAND");
            appVersion = profileValues.getString("APP_VERSION");
            osVersion = profileValues.getString("OS_VERSION");
            token = profileValues.getString("token");
            phoneNumber = profileValues.getString("PHONE_NUMBER");
        }

        // The udid is refreshed from the account before being read back from arguments; the
        // Firebase token comes from what onCreateView stored.
        arguments.putString("udid", userData.getUdid());
        arguments.putString("phone", userData.getPhoneNumber());

        return appContainer.getNetworkManager()
                .getFirstResponderApi()
                .testConnectionStart(
                        phoneNumber,
                        arguments.getString("udid"),
                        token,
                        arguments.getString("firebaseToken"),
                        latitude,
                        longitude,
                        phoneBrand,
                        osVersion,
                        appVersion
                )
                .compose(RxTools.applySchedulers())
                .compose(RxTools.retryOnAuthFailure(this, context));
    }

    /**
     * Closes the test identified by the broadcast's alert id, with the same scheduler and
     * auth-retry handling as the start request.
     */
    public Observable<EndConnectionData> endTestConnection(long alertId) {
        return appContainer.getNetworkManager()
                .getFirstResponderApi()
                .testConnectionEnd(
                        alertId
                )
                .compose(RxTools.applySchedulers())
                .compose(RxTools.retryOnAuthFailure(this, context));
    }

    /**
     * A failed simulation is only logged; the start button stays disabled.
     */
    public static void onSimulationError(Throwable throwable) throws Exception {
        Log.d("TEST_SIMULATION_ALERT", " new data arriving but ERROR (subscribe called) : " + throwable.toString());
        throwable.printStackTrace();
    }

    /**
     * Waits at most 2 seconds for a location fix before failing with a timeout, then sends the
     * simulation. The returned Disposable is not kept or passed to addDisposable.
     */
    public void startAlertSimulationTest() {
        appContainer.getLocatorProvider().getLocationUpdatesSingle(context)
                .compose(RxTools.applySchedulers())
                .timeout(2L, TimeUnit.SECONDS)
                .flatMap(position ->
                        onSimulationLocation(position))
                .compose(RxTools.trackSubscription(this))
                .compose(RxTools.checkNetworkBeforeRequest(this, context))
                .subscribe(objectEndConnectionCompositeResponse ->
                        onSimulationSubscribed(objectEndConnectionCompositeResponse), throwable ->
                        onSimulationError(throwable));
    }

    public static ObservableSource extractAlertId(Intent intent) throws Exception {
        // getLong returns 0 when the "alertId" extra is missing; an intent with no extras at all
        // throws here.
        long alertId = intent.getExtras().getLong("alertId");

        return Observable.just(alertId);
    }

    /**
     * The idTEST parameter is not read; each broadcast with the test action yields the alert id it
     * carries.
     */
    public Observable awaitTestIntent(long idTEST) {
        return BroadcastObservable.fromIntentFilter(context, new IntentFilter("samaritain.signup.test.INTENT_ACTION"))
                .flatMap(intent -> extractAlertId(intent));
    }

    /**
     * Sends the simulation request for the refreshed udid. The coordinates are passed as
     * longitude, then latitude.
     */
    public Observable<FirstResponderAlertSimulationData> sendAlertSimulation(double latitude, double longitude) {
        arguments.putString("udid", userData.getUdid());
        Log.d("TEST_SIMULATION_ALERT", " function ");
        return appContainer.getNetworkManager()
                .getFirstResponderApi()
                .alertSimulation(
                        arguments.getString("udid"),
                        longitude,
                        latitude
                )
                .compose(RxTools.applySchedulers())
                .compose(RxTools.retryOnAuthFailure(this, context));
    }

    private ObservableSource<FirstResponderAlertSimulationData> onSimulationLocation(PositionSample position) throws Exception {
        Log.d("TEST_SIMULATION_ALERT", "  +  ");
        double latitude = position.position.latitude;
        double longitude = position.position.longitude;
        return sendAlertSimulation(latitude, longitude);
    }

    public static void onSimulationSubscribed(FirstResponderAlertSimulationData firstResponderAlertSimulationData) throws Exception {
        Log.d("TEST_SIMULATION_ALERT", " subscribe ");

    }

    /**
     * Compares by reference, so only the interned literals "AED" and "NALOXONE" passed by the
     * switch handlers match; any other string leaves the account unchanged.
     */
    public void saveSwitchState(String toggle, Boolean toggleState) {
        if (toggle == "AED") {
            appContainer.getAppState().account.setAed(toggleState);
        }
        if (toggle == "NALOXONE") {
            appContainer.getAppState().account.setNaloxone(toggleState);
        }
    }

    /**
     * The flag is the combined grant result: the switch follows it, and a toast thanks the user
     * only when everything was granted.
     */
    private void onVideoPermissionResult(Switch videoCallSwitch, Boolean openUrl) throws Exception {
        videoCallSwitch.setChecked(openUrl);
        if (openUrl) {
            Toast.makeText(context, "Thank you", Toast.LENGTH_LONG).show();
        }
    }

    public static void onPermissionError(Throwable throwable) throws Exception {
        Log.d("TEST-PERM", "BasePerms aquiring perms error: " + throwable.toString());
    }

    /**
     * The block was already marked completed in createTestingView; here only the icon changes: a
     * check for RESULT_OK, a warning for any other code.
     */
    private void onBatteryResult(ActivityResult resultData) throws Exception {
        if (resultData.getResultCode() == Activity.RESULT_OK) {
            batteryBlock.setCheckIcon();
        } else {
            batteryBlock.setWarningIcon();
        }
    }

    /**
     * A failed request leaves the warning icon, the same as a refusal.
     */
    private void onBatteryError(Throwable throwable) throws Exception {
        batteryBlock.setWarningIcon();
    }

    /**
     * True only when audio recording, camera and phone-state permissions are all granted; one
     * missing permission makes it false.
     */
    public final boolean hasAllPermissions() {
        return (PermissionUtils.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                && (PermissionUtils.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (PermissionUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }
}
