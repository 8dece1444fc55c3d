/*
 * Runs the personal information step of first-responder sign-up: it records which equipment the
 * account has, builds the personal data form, and routes onward after validation. onCreateView
 * creates and restores the presenter, turns the ACCOUNT_AVAILABLE_EQUIPMENT list into the
 * account's AED and naloxone flags, then calls presenter.loadDefaults. setupForm and the recovery
 * dialog build the form from the shared arguments bundle, which carries prefilled values, the zip
 * code rules and the RECOVER_ACCOUNT flag. The card's action button runs proceedIfValid, which
 * copies the form result into arguments and picks the next screen from the account's training
 * data.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.personal_info.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.MedicalEquipment;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.BottomBtn;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.DateInput;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.FormBuilder;
import unnamed.NavigationListener;
import unnamed.PersonalInfoPresenter;
import unnamed.PersonalInfoView;

public class PersonalInfoForm extends BaseFragment implements PersonalInfoView {

    public PersonalInfoPresenter presenter;

    public FormView formView;
    public DateInput birthDateInput;
    @BindView(R.id.formCard)
    FormCard mFormCard;
    @BindView(R.id.btnNextPersonalInfo)
    BottomBtn mValidateBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.layoutId = R.layout.frag_firstresponder_signup_personal_info;
        this.screen = new NavigationListener(2, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle layoutId) {
        this.rootView = super.onCreateView(inflater, container, layoutId);
        this.setupToolbarWithBack(this.getResources().getString(R.string.bsregister_fourth_title));
        // Resize mode shrinks the window when the soft keyboard opens, so lower form fields can
        // still be brought into view.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        presenter = new PersonalInfoPresenter(appContainer, context, this);

        // An empty bundle is used when none was passed, so the reads and writes below never act on
        // null.
        if (arguments == null) {
            arguments = new Bundle();
        }
        presenter.restore(arguments);

        AppUtils.logBundle(arguments, "MEDICAL_EQUIPMENT");
        List<MedicalEquipment> ecgResponses = (List<MedicalEquipment>) arguments.getSerializable("ACCOUNT_AVAILABLE_EQUIPMENT");
        arguments.putSerializable("ACCOUNT_AVAILABLE_EQUIPMENT", (Serializable) ecgResponses);
        // Only the tags AED and NALOXONE, matched exactly, change the account; other tags are
        // ignored. A list that lacks one of these tags leaves that flag as it was, while a missing
        // list clears both.
        if (ecgResponses != null) {
            for (MedicalEquipment ecgPt : ecgResponses) {
                if (ecgPt.getTag().equals("AED")) {
                    appContainer.getAppState().account.setAed(AppUtils.toBoolean(ecgPt.getStatus()));
                }
                if (ecgPt.getTag().equals("NALOXONE")) {
                    appContainer.getAppState().account.setNaloxone(AppUtils.toBoolean(ecgPt.getStatus()));
                }
            }
        } else {
            appContainer.getAppState().account.setAed(false);
            appContainer.getAppState().account.setNaloxone(false);
        }

        presenter.loadDefaults();
        mValidateBtn.setText(R.string.validate);
        return this.rootView;
    }

    @Override
    public void setupForm(boolean editable) {
        // Validators are method references matching MaterialText.Validator; the zip code one is
        // bound to this instance because it reads the fragment's arguments.
        MaterialText.Validator notEmpty = PersonalInfoForm::isNotEmpty;
        MaterialText.Validator emailValidator = PersonalInfoForm::isValidEmail;
        MaterialText.Validator zipCodeValidator = this::isValidZipCode;

        formView = new FormView(context);
        FormBuilder form = formView.getFormBuilder();

        AppUtils.logBundle(arguments, "TEST_FIRSTRESPONDER");
        // Gender is stored as an id (-1, 0 or 1, default 0) and turned into a spinner position by
        // its index in gendersIds: id 1 gives position 2 (male), id -1 gives 0 ("-"), an unknown
        // id gives -1. The position overwrites the id in arguments before the spinner is built
        // from them.
        final int gender = arguments.getInt("gender", 0);
        String gendersArrStr[] = {"-", context.getString(R.string.gender_female), context.getString(R.string.gender_male)};
        Integer gendersIds[] = {-1, 0, 1};
        List<Integer> asList = Arrays.asList(gendersIds);
        int selectedPosition = asList.indexOf(gender);
        arguments.putInt("gender", selectedPosition);
        Spinner genderInput = form.spinner("gender")
                .withItems(gendersArrStr, gendersIds)
                .withLabel(context.getString(R.string.bsregister_gender))
                .withColor(R.color.colorPrimary)
                .setRequired(true)
                .setOnValueSelected(PersonalInfoForm::logSpinnerItem)
                .build(editable, arguments);
        DateInput dateInput = form.dateInput("birthDate")
                .setLabel(getString(R.string.birth_date))
                .setError(getString(R.string.date_error))
                .setFormat(context.getResources().getString(R.string.date_format))
                .setHint(context.getResources().getString(R.string.date_format_hint))
                .setType(2);
        birthDateInput = dateInput;
        dateInput.setup();

        // Names must be non-empty and the email must match the regex; zip code and gender are also
        // registered under presenter-supplied keys, and setValues then fills the fields from
        // arguments.
        formView.addField(form.textField("firstName",
                getString(R.string.bsregister_fourth_username),
                getString(R.string.bsregister_fourth_username_error),
                notEmpty))
                .addField(form.textField("lastName",
                        getString(R.string.bsregister_fourth_lastname),
                        getString(R.string.bsregister_fourth_lastname_error),
                        notEmpty))
                .addField(form.emailField("email",
                        getString(R.string.bsregister_fourth_email),
                        getString(R.string.bsregister_fourth_email_error),
                        emailValidator))
                .addKeyedField(presenter.getZipCodeKey(), form.textField("zipCode",
                        getString(R.string.bsregister_fourth_zipcode),
                        getString(R.string.bsregister_fourth_zipcode_error),
                        zipCodeValidator))
                .addKeyedField(presenter.getGenderKey(), genderInput)
                .addField((View) birthDateInput)
                .setValues(editable, arguments)
                .build();

        // When already_filled is set, the presenter restores earlier values into the newly built
        // form.
        boolean alreadyFilled = arguments.getBoolean("already_filled");
        Log.d("MEDICAL_EQUIPMENT", "refreshProfileView  => alreadyFilled :  "+alreadyFilled);
        if(alreadyFilled){
            presenter.restoreFormValues(formView);
        }

        // The action button hides the keyboard and runs proceedIfValid.
        mFormCard.setTitle(getString(R.string.firstresponder_personal_info_title))
                .setFormView(formView)
                .setActionButton(getString(R.string.validate), this::onValidateClicked)
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppUtils.inflateMenu(menu, inflater, R.menu.main);
    }

    private void onValidateClicked(View v) {
        AppUtils.hideKeyboard(context, formView);
        proceedIfValid();
    }

    /**
     * Only logs the selected item; it has no effect on the form.
     */
    public static void logSpinnerItem(Object item) {
        Log.d("TEST_SPINNER", "item: " + item);
    }

    /**
     * Any single character passes, including a space, since the text is not trimmed.
     */
    public static boolean isNotEmpty(TextInputEditText txt) {
        String text = txt.getText().toString();
        return text.length() >= 1;
    }

    public static boolean isValidEmail(TextInputEditText txt) {
        String email = txt.getText().toString();
        String expn = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(expn, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * The length comes from zipCodeLength read as an int (a string value reads as 0) and, when
     * that gives 0, parsed from the string value. A missing or non-numeric string leaves the
     * length at 0, and then any zip code passes. With length 5 and zipCodeNumeric set, 75001
     * passes while 7500 and 7500A fail.
     */
    private boolean isValidZipCode(TextInputEditText txt) {
        AppUtils.logBundle(arguments, "PERSONAL-INFO");
        int zipCodeLength = arguments.getInt("zipCodeLength");
        if (zipCodeLength == 0) {
            try {
                String aux = arguments.getString("zipCodeLength");
                zipCodeLength = Integer.parseInt(aux);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        String zipCode = txt.getText().toString();
        boolean valid = true;
        // Without a known length for the country, any zip code is accepted
        if (zipCodeLength != 0) {
            if (zipCode.length() != zipCodeLength) {
                valid = false;
            }
            if (arguments.getBoolean("zipCodeNumeric")) {
                try {
                    // Only parsability as a long is checked here; the length test above is
                    // separate.
                    Long.parseLong(zipCode);
                } catch (NumberFormatException ex) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Accepting recovery fills the form with the stored values. The flag is read later by proceedIfValid.
     */
    private void onRecoverAccepted(DialogInterface dialog, int which) {
        setupForm(true);
        arguments.putBoolean("RECOVER_ACCOUNT", true);
    }

    /**
     * Declining recovery rebuilds the form without the stored values.
     */
    private void onRecoverDeclined(DialogInterface dialog, int which) {
        setupForm(false);
        arguments.putBoolean("RECOVER_ACCOUNT", false);
        dialog.cancel();
    }


    /**
     * Made non-cancelable so the dialog is closed through yes or no, and each of these writes
     * RECOVER_ACCOUNT.
     */
    @Override
    public void showRecoverDialog() {
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle(R.string.bsregister_fourth_alert_title)
                .setMessage(R.string.bsregister_fourth_alert_text)
                .setPositiveButton(R.string.yes, (dialog, which) -> onRecoverAccepted(dialog, which))
                .setNegativeButton(R.string.no, (dialog, which) -> onRecoverDeclined(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Routing after a valid form: with isTrained true, training state 1 or 2 goes to
     * PERSONAL_SKILLS, 0 goes to TRAINING_STATE, and any other value stays here. With isTrained
     * false, a recovered account in state 1 or 2 goes to PERSONAL_SKILLS, one in another non-zero
     * state stays, and everything else goes to TRAINING_STATE. An invalid form shows an error; a
     * null result does nothing.
     */
    public void proceedIfValid() {
        if (formView.isValid()) {
            Bundle formValues = formView.getResult();
            if (formValues != null) {
                // Form values overwrite same-named keys in arguments, so the next screen receives
                // them.
                arguments.putAll(formValues);
                boolean isTrained = appContainer.getAppState().account.isTrained();
                int trained = appContainer.getAppState().account.getTrainingState();
                Log.d("TRAINING_STATE", "trained " + trained);
                if (isTrained) {
                    if (trained != 0) {
                        if (trained != 1 && trained != 2) {
                            return;
                        }
                        goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_SKILLS", arguments);
                        return;
                    }
                } else if (arguments.getBoolean("RECOVER_ACCOUNT") && trained != 0) {
                    if (trained != 1 && trained != 2) {
                        return;
                    }
                    goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_PERSONAL_SKILLS", arguments);
                    return;
                }
                goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_TRAINING_STATE", arguments);
            }
        } else {
            showError(getString(R.string.firstresponder_form_not_valid));
        }
    }
}
