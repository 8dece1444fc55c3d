/*
 * Builds the skills step of first-responder sign-up as a card holding one form. The
 * PersonalSkillsFields presenter creates every field: a combined skill and speciality spinner, an
 * expiration date field, a justification text, an image picker and a trained check box. Choosing a
 * skill refills or hides the speciality spinner, and choosing a speciality shows or hides the
 * expiration field. The card's action button validates the form, turns the skill, speciality and
 * trained values into ids and numeric codes, merges them into the fragment arguments and asks the
 * presenter to upload the document. onPrepareBundle then either goes on to the device test screen
 * or returns to the root.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.skills.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Skill;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.CheckBox;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.SkillAndSpecialitySpinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.core.tools.view.pickers.ImagePicker;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.NavigationListener;
import unnamed.PersonalSkillsFields;
import unnamed.SignupStepListener;
import unnamed.SkillUtils;
import unnamed.TrainingStateController;

/**
 * Displays the skill page of the signup
 */
public class PersonalSkills extends BaseFragment implements SignupStepListener
{
    //Constants
    private static final String TEST_SKILL = "TEST_SKILL";

    //Card containing this fields
    @BindView(R.id.skillsCard)
    FormCard mSkillsCard;

    //Presenter for this view
    public PersonalSkillsFields skillsPresenter;

    //Used to validate the whole form
    public FormView form;

    //Used to manage expiration date
    public EditText expirationField;

    //Spinner used to display skills and specialities
    public Spinner skillSpinner, specialitySpinner;
    /**
     * Trained check box and image picker built by the presenter; both are exposed through getters
     * below, and the picker's subscriptions are disposed in onDestroy.
     */
    public CheckBox checkBox;
    public ImagePicker imagePicker;

    /**
     * Account state cached by onPrepareBundle; it stays null until that method runs.
     */
    public TrainingStateController account;

    //==============================================================================================
    // METHODS
    //==============================================================================================

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Screen descriptor and layout id are assigned before super.onCreate, so they are already
        // set during that call.
        this.screen = new NavigationListener(1, null);
        this.layoutId = R.layout.frag_firstresponder_signup_skills;

        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupToolbarWithBack(getResources().getString(R.string.bsregister_fifth_title));
        this.skillsPresenter = new PersonalSkillsFields(appContainer, context, this);
        subscriptions = skillsPresenter;

        // getBoolean returns false when RECOVER_ACCOUNT is absent, so unless an account is being
        // recovered, earlier document entries are dropped before the arguments reach the
        // presenter.
        if (!this.arguments.getBoolean("RECOVER_ACCOUNT"))
        {
            this.arguments.remove("document");
            this.arguments.remove("ACCOUNT_DOCUMENT_LOCAL");
        }

        this.skillsPresenter.setArguments(this.arguments);

        Log.d(TEST_SKILL ,"onCreateView ");

        FragmentUtils.logBundle(this.arguments, "TEST_SKILLS");
        TextView justifText = this.skillsPresenter.createJustifText();
        this.expirationField = this.skillsPresenter.createExpirationField(this.getActivity());

        this.skillSpinner = this.skillsPresenter.createSkillSpinner();
        // Selecting a main skill refreshes the speciality list, while selecting a speciality
        // drives the expiration field; the expiration check at submit time reads the main skill
        // instead.
        this.skillSpinner.setOnValueSelected(this::onSkillSelected);

        this.specialitySpinner = this.skillsPresenter.createSpecialitySpinner();
        this.specialitySpinner.setOnValueSelected(this::onSkillExpirationSelected);

        // Both spinners are wrapped in one combined field, and that wrapper is what the form
        // holds.
        SkillAndSpecialitySpinner skillAndSpecialitySpinner = this.skillsPresenter.createSkillAndSpecialitySpinner(this.skillSpinner, this.specialitySpinner);

        this.imagePicker = this.skillsPresenter.createImagePicker(this.getActivity(), this);
        this.checkBox = this.skillsPresenter.createTrainedCheckBox(this);

        this.form = new FormView(this.context);
        // The fields appear in the order they are added; build is called only after all are
        // added.
        this.form.addField(skillAndSpecialitySpinner).addField(this.expirationField).addField(justifText).addField(this.imagePicker).addField(this.checkBox).build();

        // The card owns the submit button, so submitForm runs from the card's action button.
        this.mSkillsCard.setTitle(this.getString(R.string.bsregister_fifth_title_card))
                .setFormView(this.form)
                .setActionButton(this.getString(R.string.bsregister_finish_signup), this::submitForm)
                .build();

        return rootView;
    }

    /**
     * When a skill a selected
     *
     * @param object Skill objects
     */
    private void onSkillSelected(Object object)
    {
        List<Skill> specialities = ((Skill)object).getSpeciality();

        // A null or empty speciality list hides the speciality spinner; any non-empty list
        // replaces its items.
        if(specialities != null && specialities.size() > 0)
        {
            this.showSpecialities(specialities);
        }
        else
        {
            this.hideSpecialities();
        }
    }

    /**
     * Adjust expiration field visibility when skill selected
     *
     * @param object Selected skill
     */
    private void onSkillExpirationSelected(Object object)
    {
        // The speciality's expiration flag goes straight to setExpirationVisibility: a flag of 1
        // shows an empty date field, and 0 hides and clears it.
        this.setExpirationVisibility(((Skill) object).getExpiration());
    }

    /**
     * Submit the form and save the data in arguments
     */
    private void submitForm(View view)
    {
        //Get form data if form is correct
        if (this.form.isValid())
        {
            // The form result holds Skill objects as Serializable values; the steps below replace
            // them with their int ids under the same keys, e.g. a Skill with id 12 becomes skillId
            // = 12.
            Bundle result = this.form.getResult();
            result.putString("mobileOs", "ANDROID");
            //Add skill data
            Skill mainSkill = (Skill) result.getSerializable("skillId");

            result.remove("skillId");
            result.putInt("skillId", mainSkill.getId());

            Skill speciality = (Skill) result.getSerializable("skillSpecialityId");

            // The speciality is optional, so its key is rewritten only when the user picked one.
            if(speciality != null)
            {
                result.remove("skillSpecialityId");
                result.putInt("skillSpecialityId", speciality.getId());
            }

            Log.d(TEST_SKILL,"expiration: "+ mainSkill.getExpiration());
            Log.d(TEST_SKILL,"mExpirationDate: '"+ this.expirationField.getText() + "'");

            //Add radio button data
            boolean isTrained = result.getBoolean("trained");

            result.remove("trained");
            // The trained flag becomes a numeric code: checked gives 2, unchecked gives 1;
            // TestDevice reads an int under this same key to choose its success message.
            result.putInt("trained", isTrained ? 2 : 1);

            FragmentUtils.logBundle(result, TEST_SKILL);
            // This stays false only when the main skill requires an expiration date and none was
            // entered; then nothing is merged or uploaded and the field shows an error.
            boolean basicInformationsComplete = false;

            //Checkk expiration date
            if (mainSkill.getExpiration() == 1)
            {
                if (this.expirationField.getText() != null && this.expirationField.getText().length() != 0)
                {
                    basicInformationsComplete = true;
                    result.putString("skillExpirationDate", String.valueOf(this.expirationField.getText()));
                }
                else
                {
                    this.expirationField.setError(this.getString(R.string.bsregister_date_error));
                }
            }
            else {
                basicInformationsComplete = true;
            }

            if (basicInformationsComplete)
            {

                // Merging keeps values from earlier sign-up steps; keys from this form overwrite
                // any with the same name.
                this.arguments.putAll(result);


                //Submit result and pass to next screen
                boolean imageWasDownloaded = this.imagePicker.isRemoteImage();
                Log.d(TEST_SKILL,"imageWasDownloaded : "+imageWasDownloaded);
                // When trained, the upload gets true and no image path; otherwise it gets whether
                // the picker's image is remote, plus the picker's local path.
                this.skillsPresenter.uploadDocument(isTrained ? true : imageWasDownloaded, isTrained ? null : this.imagePicker.getImagePath());
            }
        }
    }

    /**
     * Changes expiration fields visibility
     *
     * @param expirationFlag 1 shows the expiration field, any other value hides it
     */
    public final void setExpirationVisibility(int expirationFlag)
    {
        //Display expiration supplieled
        if (expirationFlag == 1)
        {
            // Text is reset to empty when shown, so a date typed for a previous selection is not
            // kept.
            this.expirationField.setHint(R.string.bsregister_pick_date_expiration);
            this.expirationField.setText("");
            this.expirationField.setVisibility(View.VISIBLE);
        }
        //Hide expiration supplied
        else
        {
            this.expirationField.setVisibility(View.GONE);
            // The hidden field's text is set to null; a later submit for a skill that requires
            // expiration then reports the date error.
            this.expirationField.setText(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPrepareBundle(Bundle bundle)
    {
        // The token goes into the outgoing bundle, while the accumulated arguments are saved on
        // the account before navigating.
        bundle.putString("firebaseToken", this.appContainer.getAppState().account.getFirebaseToken());

        this.account = this.appContainer.getAppState().account;

        this.account.saveArguments(this.arguments);

        // Accounts not yet signed up continue to the device test screen with this bundle;
        // signed-up accounts return to the root screen.
        if(!this.account.isSignedUp())
        {
            this.goToScreenWithArguments("FRAGMENT_FIRST_RESPONDER_TESTING_DEVICE", bundle);
        }
        else
        {
            this.navigator.popToRoot();
        }
    }

    /**
     * Hides all the specialities options
     */
    public void hideSpecialities()
    {
        // Selection is cleared and the spinner reset before it is deactivated and hidden, so no
        // earlier speciality stays selected while it is out of view.
        this.specialitySpinner.clearSelection();
        this.specialitySpinner.reset();
        this.specialitySpinner.setActive(false).setVisibility(View.GONE);
    }

    /**
     * Displays the required specialities
     *
     * @param specialities Specialities to show
     */
    public void showSpecialities(List<Skill> specialities)
    {
        // Labels and values come from the same list, giving parallel arrays where label i names
        // Skill i.
        String[] specialitiesText = SkillUtils.toLabels(specialities);
        Skill[] specialitiesList = SkillUtils.toArray(specialities);

        // Old items are cleared first so the specialities of the previously chosen skill do not
        // remain.
        this.specialitySpinner.clearItems();
        this.specialitySpinner.withItems(specialitiesText, specialitiesList);
        this.specialitySpinner.reset();
        this.specialitySpinner.setActive(true);
        this.skillsPresenter.refreshSpinner(this.specialitySpinner);
    }

    public CheckBox getCheckBox()
    {
        return this.checkBox;
    }

    public ImagePicker getImagePicker()
    {
        return imagePicker;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The picker is disposed after the base class teardown; it is created in onCreateView, so
        // this relies on the view having been built.
        this.imagePicker.disposeSubscriptions();
    }
}
