/*
 * Collects a first responder's phone number and country, checks the number against the chosen
 * region, and after confirmation sends it for registration. onCreateView binds the card content,
 * creates the presenter, asks it to load the detected country and then builds the card with its
 * validate action. Country changes arrive through showCountry, either from the presenter or from
 * the CountryPicker activity result. Text edits and country changes both go to validatePhone,
 * which enables or disables the validate action. Validate opens a confirmation dialog; OK fetches
 * an FCM token and calls presenter.register, and the presenter can then move on to code validation
 * through openCodeValidation.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.phone.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.country_picker.view.CountryPicker;

import java.util.Locale;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;
import unnamed.AppLogger;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import unnamed.AlertDialogBuilder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.BaseFragment;
import com.galranix.cardiac.domain.Country;
import unnamed.FragmentUtils;
import unnamed.PhoneFormatter;
import unnamed.PhoneNumberPresenter;
import unnamed.PhoneNumberView;
import unnamed.PhoneUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import unnamed.NavigationListener;
import com.jakewharton.rxbinding2.widget.RxTextView;

public class PhoneNumber extends BaseFragment implements PhoneNumberView {

    @BindView(R.id.phoneFormCard)
    FormCard mPhoneCard;
    public LinearLayout contentView;

    // views
    public EditText phoneInput;
    public TextView countryCodeView;
    public TextView countryNameView;
    public ImageView flagView;
    public LinearLayout firstBlock;

    /**
     * Replaced by each pick result and passed back into PhoneUtils.fromPickResult on the next
     * pick.
     */
    public Country selectedCountry;
    /**
     * Holds the two-letter region (for example "FR") given to showCountry, not the dialing code;
     * validatePhone and registerUser both read it.
     */
    public String countryCode;
    public PhoneNumberUtil phoneValidator = PhoneNumberUtil.getInstance();
    public CardAction cardAction;

    public PhoneNumberPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screen = new NavigationListener(1, null);
        layoutId = R.layout.frag_firstresponder_signup_phone_number;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class builds rootView from the layoutId set in onCreate, so this must run
        // before the toolbar and card are set up.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setupToolbarWithBack(getResources().getString(R.string.bsregister_first_title));

        bindViews(inflater);

        // The presenter must exist before detectCountry, which calls it; setupCard runs last, so
        // any showCountry call made before it skips validation because cardAction is still null.
        setupPresenter();

        detectCountry();
        setupCard();

        return rootView;
    }

    private void setupCard() {
        cardAction = new CardAction(context)
                .setText(getString(R.string.validate))
                .setClickListener(this::onValidateClicked);

        mPhoneCard.setTitle(getString(R.string.bsregister_first_your_phone))
                .setContentView(contentView)
                .setActionView(cardAction)
                .setContentPadding(0)
                .build();
    }

    /**
     * Resets countryCode and cardAction, creates the presenter with this fragment as its view, and
     * stores it in the inherited subscriptions field.
     */
    private void setupPresenter() {
        countryCode = null;
        cardAction = null;
        presenter = new PhoneNumberPresenter(appContainer, context, this);
        subscriptions = presenter;
    }

    /**
     * The click only opens the confirmation dialog; registration waits for its OK button.
     */
    private void onValidateClicked(View v) {
        showConfirmDialog(null);
    }

    private void onFirstBlockClick(View v) {
        openCountryPicker(v);
    }

    private void onConfirmOk(DialogInterface di, int w){
        Log.d("TEST_VALIDATE", "Ok Button");
        registerUser();

    }

    /**
     * Clearing the field fires onPhoneTextChanged with an empty string, which returns early, so
     * the validate action keeps its previous enabled state.
     */
    private void onConfirmCancel(DialogInterface di, int w){
        Log.d("TEST_VALIDATE", "Cancel Button");
        phoneInput.setText("");
    }

    /**
     * Fetches the FCM registration token, then sends the phone number to the presenter for registration.
     */
    public final void registerUser() {

        AppLogger.error("TEST_INIT", "Call init API First Time");

        // All inputs are read before the asynchronous token request, so edits made while it runs
        // do not change what is registered.
        String phone = phoneInput.getText().toString();
        // This is the region code, for example "FR", while codeCountry is the displayed dialing
        // code, for example "+33".
        String country = countryCode;
        String codeCountry = countryCodeView.getText().toString();
        String phoneNumberE15 = PhoneFormatter.toE164(phone);

        // The displayed code, plus sign included, is saved to the account before the token
        // request, so it is kept even when that request fails.
        appContainer.getAppState().account.setCountryCode(codeCountry);

        String curLang = Locale.getDefault().getLanguage();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the error is only logged and register is never called.
                        if (!task.isSuccessful()) {
                            AppLogger.error("FCM_REGISTER", " Fetching FCM registration token failed " + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        presenter.register(phoneValidator, phone, country, codeCountry, curLang, token, phoneNumberE15);
                    }
                });


    }
    /**
     * Bind UI elements here.
     *
     * @param inflater: LayoutInflater
     */
    public void bindViews(LayoutInflater inflater) {
        // Inflated without a parent because mPhoneCard adopts this view in setupCard.
        contentView = (LinearLayout) inflater.inflate(R.layout.frag_phone_number_card_content, null);

        countryCodeView = contentView.findViewById(R.id.textInd);
        countryNameView = contentView.findViewById(R.id.textCountryName);
        flagView = contentView.findViewById(R.id.imageCountryFlag);

        phoneInput = contentView.findViewById(R.id.editTextPhoneNumber);
        // Each finished edit goes through onPhoneNumberChanged to validatePhone.
        RxTextView.afterTextChangeEvents(phoneInput)
                .subscribe(this::onPhoneNumberChanged);

        firstBlock = contentView.findViewById(R.id.firstBlk);
        firstBlock.setOnClickListener(this::onFirstBlockClick);
    }

    @Override
    public void openCodeValidation(Bundle params) {
        // Adds the current time in milliseconds to the presenter's parameters before opening the
        // code validation screen.
        params.putLong("CLICKED_TIME", System.currentTimeMillis());
        FragmentUtils.logBundle(params, "TEST-TEST-phone");
        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_CODE_VALIDATION", params);
    }


    public void detectCountry() {
        // The detected region goes to the presenter, which loads the matching country.
        String regionCode = PhoneUtils.detectRegion(context);
        presenter.loadCountry(regionCode);
    }

    public void openCountryPicker(View root) {
        Intent intent = new Intent(context, CountryPicker.class);
        // The picker's result comes back to onCountryPicked, whether a country was chosen or the
        // picker was left with back.
        ActivityResults.of(this)
            .start(intent)
            .subscribe(this::onCountryPicked);
    }

    public void showConfirmDialog(View view) {


        // Formatting follows the device locale's country, not the country picked on the card.
        String getFormatNumber = PhoneNumberUtils.formatNumber(String.valueOf(phoneInput.getText()), Locale.getDefault().getCountry());
        // For example the message ends with "+33 " followed by the formatted number, under the
        // confirmation text.
        String content =
                getString(R.string.bsregister_confirm_phone_number_correct) + "\n" +
                        countryCodeView.getText().toString() + " " +
                        getFormatNumber;
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.bsregister_confirm_phone_number_correct_title))
                .setMessage(content)
                .setPositiveButton(R.string.ok, this::onConfirmOk)
                .setNegativeButton(R.string.cancel, this::onConfirmCancel)
                .setCancelable(false)
                .show();

    }

    private void onPhoneNumberChanged(TextViewAfterTextChangeEvent ev) throws Exception {
        Log.d("TEST", "PhoneNumber changed: " + ev.editable().toString());

        onPhoneTextChanged(ev.editable().toString());
    }

    public void onPhoneTextChanged(String text) {
        // Empty or null text leaves the validate action as it was.
        if ((text==null) || (text.length()==0)) return;
        validatePhone(text);
    }

    private void onCountryPicked(ActivityResult event) throws Exception {
        if (event.getResultCode() == Activity.RESULT_OK) {
            // Both isoCode2 and regionCode2 of showCountry get the alpha-2 code, so countryCode
            // becomes for example "FR".
            this.selectedCountry = PhoneUtils.fromPickResult(this.selectedCountry, event.getData());
            showCountry(selectedCountry.getPhoneCode(), selectedCountry.getAlpha2(), selectedCountry.getAlpha2(), PhoneUtils.getFlagResId(context, selectedCountry), selectedCountry.getName());
        } else {
            // A result other than RESULT_OK, such as the RESULT_CANCELED sent by the picker's back
            // button, shows an error and keeps the previous country.
            showError(getString(R.string.country_pick_failed));
        }
    }

    /**
     * Shows the selected country and re-validates the entered number.
     *
     * @param countryCode
     * @param isoCode2
     * @param regionCode2
     * @param countryFlagResId
     * @param countryFullName
     */
    @Override
    public void showCountry(String countryCode, String isoCode2, String regionCode2, int countryFlagResId, String countryFullName) {
        countryCodeView.setText("+" + countryCode);
        countryNameView.setText(countryFullName);
        flagView.setImageResource(countryFlagResId);

        // Stores the region used for validation and registration; the dialing code is only
        // displayed.
        this.countryCode = regionCode2;

        // The current text is checked again because its validity depends on the region that has
        // just changed.
        String textInput = phoneInput != null ? phoneInput.getText().toString() : null;
        validatePhone(textInput);
    }

    public void validatePhone(String textInput) {
        // Nothing happens until setupCard has created the action; with null text or region the
        // action keeps its current state.
        if (cardAction == null) return;
        if ((textInput!=null) && (countryCode!=null)) {
            // The number is judged in the context of the stored region, so the same digits can
            // pass for one country and fail for another.
            if (PhoneUtils.isValidNumber(phoneValidator, textInput, countryCode)) {
                cardAction.enable();
            } else {
                cardAction.disable();
            }
        }
    }



}
