package com.galranix.cardiac.core.screens.firstresponder.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.battery.view.BatteryRequest;
import com.galranix.cardiac.core.screens.firstresponder.signup.cgu.view.Cgu;
import com.galranix.cardiac.core.screens.firstresponder.signup.code.view.CodeValidation;
import com.galranix.cardiac.core.screens.firstresponder.signup.personal_info.view.PersonalInfoForm;
import com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.PhoneNumber;
import com.galranix.cardiac.core.screens.firstresponder.signup.skills.view.PersonalSkills;
import com.galranix.cardiac.core.screens.firstresponder.signup.test_device.view.TestDevice;
import com.galranix.cardiac.core.screens.firstresponder.signup.training_state.view.TrainingState;
import com.galranix.cardiac.core.screens.location.view.LocationAlwaysNeeded;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.TestBlock;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Switch;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.core.tools.view.timer.TimerView;
import com.galranix.cardiac.data.notifications.StayingAliveMessagingService;
import com.galranix.cardiac.main.view.MainActivity;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.view.SignedUpCard;
import com.galranix.cardiac.standin.StandInServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import unnamed.CountryRepository;
import unnamed.SignupRepository;

/**
 * The first-responder sign-up, step by step (each from its way in: the menu sheet's
 * sign-up button or the screen key the previous step opens), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * A national-form French mobile number; with the +33 prefix the server stores it as +33
     * followed by these digits.
     */
    static final String PHONE = "0612345678";

    /**
     * Filled through the rule's callback; as a plain Rule it is applied around each test rather
     * than once per class.
     */
    private StandInServer server;
    private Application app;
    private MainActivity activity;

    @Rule
    public final TestRule backend = Host.backend(s -> server = s);

    @Before
    public void start() throws Exception {
        app = Host.app();
        // The phone test later expects exactly this token on the server's account.
        Host.givePushToken("push-token-1");
        Host.allowLocation(Host.LAT, Host.LON);
        // A SIM country of fr is what the phone screen's +33 default and the account's FR country
        // are checked against.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
    }

    @Test
    public void phoneNumberStepSendsTheNumberAndOpensTheCodeScreen() throws Exception {
        // The sign-up button of the menu sheet on the map screen.
        app.getNavigator().returnToSearch();
        Host.run(300);
        Host.readyMaps(activity);
        Host.run(300);
        // Taps the sign-up action of the first SignedUpCard in the window; the maps are readied
        // first because the card sits in the map screen's menu sheet.
        Host.tap(Host.find(activity.getWindow().getDecorView(), SignedUpCard.class).get(0).signupAction.wrapper);
        Host.waitUntil(() -> screen() instanceof PhoneNumber);
        PhoneNumber phone = (PhoneNumber) screen();
        assertEquals("+33", phone.countryCodeView.getText().toString());

        phone.phoneInput.setText(PHONE);
        Host.tap(phone.cardAction.wrapper);
        // The next button raises a confirmation dialog, and only its positive button sends the
        // number.
        confirmDialog();

        Host.waitUntil(() -> screen() instanceof CodeValidation);
        // One SMS and an account at index 0 show that the number was sent once, with the SIM's
        // country and the push token.
        assertEquals(1, server.sentSms().size());
        StandInServer.Account account = server.accounts().get(0);
        assertEquals("+33" + PHONE, account.phone());
        assertEquals("FR", account.country());
        assertEquals("push-token-1", account.pushToken());
        assertEquals("+33" + PHONE, ((CodeValidation) screen()).phoneNumberView.getText().toString());
    }

    @Test
    public void smsCodeStepRefusesAWrongCodeResendsAfterTheCountdownAndTakesTheCodeSent() throws Exception {
        CodeValidation code = phoneStep();
        String sent = server.lastCode();
        // Enters a code sure to differ from the one sent: 4321 if the server sent 1234, otherwise
        // 1234.
        code.inputCode.getInput().setText(sent.equals("1234") ? "4321" : "1234");
        Host.waitUntil(() -> code.inputCode.errorView.getText().length() > 0);
        assertEquals(app.getString(R.string.signup_code_wrong), code.inputCode.errorView.getText().toString());
        // A refused code also empties the input, ready for another try.
        assertEquals("", code.inputCode.getInput().getText().toString());

        // The resend row takes a tap only once the minute is over; the new code replaces the old.
        View resend = (View) Host.find(code.getView(), TimerView.class).get(0).getParent();
        assertFalse(resend.isClickable());
        // 61 seconds of main-looper time carries the countdown past its minute, after which the
        // row turns clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.tap(resend);
        Host.waitUntil(() -> server.sentSms().size() == 2);
        // Only the newest code is entered; reaching the terms screen is the proof that it was
        // taken.
        code.inputCode.getInput().setText(server.lastCode());

        Host.waitUntil(() -> screen() instanceof Cgu);
        // The udid kept on the device must be the one the server gave the account, and the server
        // marks the phone as verified.
        assertEquals(server.accounts().get(0).udid(), app.getAppState().account.getUdid());
        assertTrue(server.accounts().get(0).phoneVerified());
    }

    @Test
    public void termsStepContinuesOnlyOnceAccepted() throws Exception {
        // Opens the terms screen directly, with the arguments the code step would hand on,
        // skipping the SMS screens.
        app.getNavigator().showScreenWithArguments("FRAGMENT_FIRST_RESPONDER_CGU", codeChecked());
        Host.waitUntil(() -> screen() instanceof Cgu);
        Cgu cgu = (Cgu) screen();
        // Next stays unclickable until the acceptance box is ticked.
        assertFalse(cgu.nextAction.wrapper.isClickable());
        cgu.acceptCheckBox.performClick();
        Host.tap(cgu.nextAction.wrapper);

        Host.waitUntil(() -> screen() instanceof PersonalInfoForm);
        // The stored terms URL is the server's base URL plus app/core/cgu, as codeChecked saved it
        // from the server's config.
        assertEquals(server.baseUrl() + "app/core/cgu", app.getAppState().account.getCguUrl());
        // The account's token, a credential, stays out of the log.
        String token = app.getAppState().account.getToken();
        assertNotNull(token);
        // Scans every message Robolectric captured in the log during this test for the token's
        // text.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
    }

    @Test
    public void personalInformationOfAnUntrainedResponderReachesTheServer() throws Exception {
        PersonalInfoForm form = personalInfoStep();
        // Choosing "untrained" on the training-state screen sends the form and leads straight to
        // the device test, skipping skills.
        Host.tap(screen().getView().findViewById(R.id.btnNextTrainingStateUntrained));

        Host.waitUntil(() -> screen() instanceof TestDevice);
        JsonObject fields = server.accounts().get(0).fields();
        assertEquals("Ada", fields.get("firstName").getAsString());
        assertEquals("Walker", fields.get("lastName").getAsString());
        assertEquals("ada@example.org", fields.get("email").getAsString());
        assertEquals("75011", fields.get("zipcode").getAsString());
        // The first spinner's position 1, chosen in personalInfoStep, reaches the server as gender
        // 0.
        assertEquals(0, fields.get("gender").getAsInt());
        // The expected value is 15/04/1990 parsed in the default locale and time zone, as epoch
        // milliseconds.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse("15/04/1990").getTime(),
                fields.get("birthDate").getAsLong());
        // Untrained is sent as 0 and kept as training state 0 on the device.
        assertEquals(0, fields.get("trained").getAsInt());
        assertEquals(0, app.getAppState().account.getTrainingState());
    }

    @Test
    public void skillsAndProofOfTrainingReachTheServerWithThePhoto() throws Exception {
        personalInfoStep();
        Host.tap(screen().getView().findViewById(R.id.btnNextTrainingStateTrained));
        Host.waitUntil(() -> screen() instanceof PersonalSkills);
        PersonalSkills skills = (PersonalSkills) screen();
        choose(skills.skillSpinner, 0);        // First aid certificate: its certificates show
        choose(skills.specialitySpinner, 0);   // Basic first aid, whose expiry date is asked
        assertEquals(View.VISIBLE, skills.expirationField.getVisibility());
        // Android creates the manifest's content providers at start (Picasso's shows the photo).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Hands the image picker a gallery result whose data is the PNG that photo() writes, as if
        // the user had picked it.
        skills.imagePicker.handleGalleryResult(new Intent().setData(Uri.fromFile(photo())));
        // The action of the first FormCard on the skills screen is the step's finish button.
        View finish = Host.find(skills.getView(), FormCard.class).get(0).action.wrapper;

        // Without the date the step is refused on that field; picked in the calendar, it goes on.
        Host.tap(finish);
        // The first tap is refused: the expiry field shows an error and the skills screen stays
        // current.
        assertNotNull(skills.expirationField.getError());
        assertTrue(screen() instanceof PersonalSkills);
        // A touch-down on the expiry field opens its DatePickerDialog, read back below as the
        // latest dialog.
        skills.expirationField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December: 31 December 2030, later sent as
        // 31/12/2030.
        calendar.updateDate(2030, 11, 31);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.tap(finish);

        Host.waitUntil(() -> screen() instanceof TestDevice);
        JsonObject fields = server.accounts().get(0).fields();
        // Position 0 of the skill list reaches this server as skill id 1, and position 0 of the
        // speciality list as speciality id 5.
        assertEquals(1, fields.get("skillId").getAsInt());
        assertEquals(5, fields.get("skillSpecialityId").getAsInt());
        assertEquals("31/12/2030", fields.get("skillExpirationDate").getAsString());
        assertEquals(1, fields.get("trained").getAsInt());
        // The photo reaches the server as a document name ending in .png.
        assertTrue(fields.get("document").getAsString().endsWith(".png"));
        assertEquals(1, app.getAppState().account.getTrainingState());
    }

    @Test
    public void finishSendsEquipmentAndPassesTheConnectionTestOnThePush() throws Exception {
        // Opens the device-test screen with trained set to 1, which starts a connection test on
        // the server.
        TestDevice device = testDeviceStep();
        // The test started on the server; the push it asks for comes back through the push handler.
        Host.waitUntil(() -> server.testConnections().size() == 1);
        StandInServer.TestConnection test = server.testConnections().get(0);
        // The push comes once the app has the server's answer, so it is listening for it.
        Host.waitUntil(() -> device.serverBlock.completeIcon.getVisibility() == View.VISIBLE);
        // A data-only push carrying the server's test id as a string under idTestConnection,
        // handed to the app's messaging service.
        Bundle push = new Bundle();
        push.putString("idTestConnection", String.valueOf(test.id()));
        Robolectric.buildService(StayingAliveMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // endedAt stays 0 until the app reports the test finished, so a non-zero value means the
        // push was handled.
        Host.waitUntil(() -> test.endedAt() != 0);
        Host.waitUntil(() -> device.rttBlock.completeIcon.getVisibility() == View.VISIBLE);
        // Each finished step shows its tick.
        for (TestBlock step : new TestBlock[]{device.serverBlock, device.notificationBlock, device.rttBlock}) {
            assertEquals(View.VISIBLE, step.completeIcon.getVisibility());
            assertNotNull(step.completeIcon.getDrawable());
        }

        Switch aed = switchOf(device.getView(), "ACCOUNT_AED");
        // Marked pressed before the click so it counts as the user's flip; it is not released here
        // because nothing else on this screen is tapped afterwards.
        aed.switchButton.setPressed(true);
        aed.switchButton.performClick();
        // The server records the AED as equipment 1, and the device marks the account as having an
        // AED and as signed up.
        Host.waitUntil(() -> server.accounts().get(0).equipment().get("AED") == 1);
        assertTrue(app.getAppState().account.hasAed());
        assertTrue(app.getAppState().account.isSignedUp());
    }

    @Test
    public void finishAsksAlwaysLocationAndBatteryThenGoesHome() throws Exception {
        testDeviceStep();
        // The validate item of the screen's toolbar.
        for (androidx.appcompat.widget.Toolbar toolbar : Host.find(activity.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)) {
            if (toolbar.getMenu().findItem(R.id.action_validate) != null) toolbar.getMenu().performIdentifierAction(R.id.action_validate, 0);
        }
        Host.idle();
        Intent location = null;
        Intent battery = null;
        // Both screens are started for result in an order the test does not rely on, so the two
        // queued intents are told apart by class name.
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            if (started.getComponent().getClassName().equals(LocationAlwaysNeeded.class.getName())) location = started;
            if (started.getComponent().getClassName().equals(BatteryRequest.class.getName())) battery = started;
        }
        assertNotNull(location);
        assertNotNull(battery);

        // "Always" granted in the settings: the screen closes with OK when it is back in front.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationAlwaysNeeded always = Robolectric.buildActivity(LocationAlwaysNeeded.class, location).setup().get();
        assertTrue(always.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(always).getResultCode());
        // Delivers that result back to the main activity, as the system would when the location
        // screen closes.
        shadowOf(activity).receiveResult(location, Activity.RESULT_OK, null);
        Host.run(300);

        // The battery screen asks the system to leave the app out of battery optimisation.
        BatteryRequest batteryScreen = Robolectric.buildActivity(BatteryRequest.class, battery).setup().get();
        batteryScreen.findViewById(R.id.settingsButton).performClick();
        // The settings button starts the system's request to ignore battery optimisations for this
        // app, and the test answers it with OK.
        Intent system = shadowOf(batteryScreen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, system.getAction());
        shadowOf(batteryScreen).receiveResult(system, Activity.RESULT_OK, null);
        Host.idle();
        assertTrue(batteryScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(batteryScreen).getResultCode());

        // After both screens close with OK, the navigator is back on Search.
        assertTrue(screen() instanceof Search);
    }

    @Test
    public void phoneNumberIsCheckedForTheCountryPickedAndRefusedEmpty() throws Exception {
        // Opens the phone screen by its navigator key, with no arguments.
        app.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
        Host.waitUntil(() -> screen() instanceof PhoneNumber);
        PhoneNumber phone = (PhoneNumber) screen();
        phone.phoneInput.setText(PHONE);
        // The French number is valid for the default +33, so next is clickable.
        assertTrue(phone.cardAction.wrapper.isClickable());

        // Belgium picked in the country list: a French mobile number is no Belgian one.
        Host.tap(phone.firstBlock);
        // Tapping the country block starts the country picker for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        CountryRepository countries = new CountryRepository(app);
        // The picker's answer is built with the same repository that produces country results,
        // here for BE.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, countries.toResultIntent(countries.getCountry("BE")));
        Host.idle();
        assertEquals("+32", phone.countryCodeView.getText().toString());
        // 0612345678 is not a valid Belgian number, so next turns unclickable; the Belgian mobile
        // number 0470123456 enables it again.
        assertFalse(phone.cardAction.wrapper.isClickable());
        phone.phoneInput.setText("0470123456");
        assertTrue(phone.cardAction.wrapper.isClickable());

        // Emptied after it was valid, the number is refused when confirmed: no code is asked for.
        phone.phoneInput.setText("");
        // Next, once clickable, still takes this tap while the input is empty; the confirmation
        // then ends in the invalid-number message without any SMS.
        Host.tap(phone.cardAction.wrapper);
        confirmDialog();
        Host.waitUntil(() -> Host.shows(activity, app.getString(R.string.signup_phone_invalid)));
        assertEquals(0, server.sentSms().size());
        assertTrue(screen() instanceof PhoneNumber);
    }

    // ---------------------------------------------------------------------------------------------

    private androidx.fragment.app.Fragment screen() {
        // The navigator's current fragment, checked by type in the waits.
        return app.getNavigator().getCurrentScreen();
    }

    private static void confirmDialog() {
        // Clicks the positive button of the AlertDialog shown most recently, then idles so the
        // click's work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** The phone-number step as the user does it, up to the code screen. */
    private CodeValidation phoneStep() throws Exception {
        // Same path as the first test's number entry, but opened by key rather than from the menu
        // sheet.
        app.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
        Host.waitUntil(() -> screen() instanceof PhoneNumber);
        PhoneNumber phone = (PhoneNumber) screen();
        phone.phoneInput.setText(PHONE);
        Host.tap(phone.cardAction.wrapper);
        confirmDialog();
        Host.waitUntil(() -> screen() instanceof CodeValidation);
        return (CodeValidation) screen();
    }

    /**
     * What the code step hands on: the phone step's values and the server's account and sign-up
     * settings, kept on the device as the code step keeps them.
     */
    private Bundle codeChecked() throws Exception {
        // Signs in, then requests a code and validates the server's last code through the
        // repository, blocking on the first value of each call.
        Host.signIn();
        SignupRepository signup = SignupRepository.getInstance();
        // The request's token is what ties the following validateCode call to this request.
        String token = signup.requestCode(app, PHONE, "+33", "FR", "en", "push-token-1", 0, PHONE).blockingFirst().getToken();
        Data data = signup.validateCode(app, server.lastCode(), token, PHONE).blockingFirst();
        Bundle args = new Bundle();
        // phone and tel both carry the national number, phoneInd the prefix; the server's data is
        // then added to the same bundle.
        args.putString("phone", PHONE);
        args.putString("tel", PHONE);
        args.putString("phoneInd", "+33");
        args.putString("FIRST_RESPONDER_COUNTRY", "FR");
        args.putAll(data.toBundle());
        // The data bundle, number, push token and terms link are also saved on the device's
        // account, not only passed as arguments.
        app.getAppState().account.saveAccount(data.toBundle());
        app.getAppState().account.setPhoneNumber(PHONE);
        app.getAppState().account.setFirebaseToken("push-token-1");
        app.getAppState().account.setCguLink(data.getConfig().getCgu());
        return args;
    }

    /** The personal-information form filled in and validated, up to the training-state screen. */
    private PersonalInfoForm personalInfoStep() throws Exception {
        app.getNavigator().showScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_INFO", codeChecked());
        Host.waitUntil(() -> screen() instanceof PersonalInfoForm);
        PersonalInfoForm form = (PersonalInfoForm) screen();
        // Fills each MaterialText by its result key; fields with other keys are left as they are.
        // The form's key is zipCode while the server field is zipcode.
        for (MaterialText field : Host.find(form.formView, MaterialText.class)) {
            switch (field.getResultKey()) {
                case "firstName": field.setText("Ada"); break;
                case "lastName": field.setText("Walker"); break;
                case "email": field.setText("ada@example.org"); break;
                case "zipCode": field.setText("75011"); break;
                case "birthDate": field.setText("15/04/1990"); break;
                default: break;
            }
        }
        choose(Host.find(form.formView, Spinner.class).get(0), 1);  // female (id 0)
        // The first FormCard's action submits the form; the training-state screen opening shows it
        // was accepted.
        Host.tap(Host.find(form.getView(), FormCard.class).get(0).action.wrapper);
        Host.waitUntil(() -> screen() instanceof TrainingState);
        return form;
    }

    /** The last step as the skills or training step opens it. */
    private TestDevice testDeviceStep() throws Exception {
        Bundle args = codeChecked();
        // trained 1 is added on top of the code step's arguments, the way the skills or training
        // step passes it on.
        args.putInt("trained", 1);
        app.getNavigator().showScreenWithArguments("FRAGMENT_FIRST_RESPONDER_TESTING_DEVICE", args);
        Host.waitUntil(() -> screen() instanceof TestDevice);
        return (TestDevice) screen();
    }

    /** The user picks the item at that position in the spinner's list. */
    private static void choose(Spinner spinner, int position) {
        // Sets the choice through the spinner's value bundle, keyed by its own result key, rather
        // than by touching its list.
        Bundle choice = new Bundle();
        choice.putInt(spinner.getResultKey(), position);
        spinner.setValue(choice);
        Host.idle();
    }

    private static Switch switchOf(View root, String key) {
        for (Switch s : Host.find(root, Switch.class)) {
            // Matches on the widget's result key; an AssertionError names the key when no switch
            // has it.
            if (key.equals(((FieldWidget) s).getResultKey())) return s;
        }
        throw new AssertionError("no switch " + key);
    }

    private File photo() throws Exception {
        // Writes a 40 by 30 ARGB PNG at quality 100 to the cache dir as diploma.png;
        // try-with-resources closes the stream before the file is returned.
        File file = new File(app.getCacheDir(), "diploma.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
