/*
 * Builds the fields of a skills form: skill and speciality spinners, an expiration date field, a
 * "trained later" check box, an info hint, and a document image picker. It also uploads the chosen
 * document. Every builder reads the shared arguments Bundle, so setArguments must run before any
 * create method; clearDocuments and the upload handlers change that same Bundle. When
 * "RECOVER_ACCOUNT" is set, the builders restore earlier choices from the Bundle. Ticking the box
 * fades the picker out and makes it optional, and loading or removing an image hides or shows the
 * box.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Skill;
import com.galranix.cardiac.core.screens.firstresponder.signup.skills.view.PersonalSkills;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.CheckBox;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.SkillAndSpecialitySpinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pickers.ImagePicker;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PersonalSkillsFields extends BasePresenter {

    /**
     * Set on each touch-down of the expiration field; a new dialog replaces the previous
     * reference.
     */
    public DatePickerDialog datePicker;
    /**
     * Created by createExpirationField. setDateText writes into it, so that builder must run
     * before any date is picked.
     */
    public EditText expirationField;

    public Bundle arguments;
    public DocumentUploader uploader;
    public SignupStepListener callback;

    public static final String TAG = "e72";

    public PersonalSkillsFields(AppContainer viewHost,
                                Context context,
                                SignupStepListener callback) {
        super(viewHost, context);
        this.callback = callback;
        // The uploader shares this presenter's host, context and step callback.
        this.uploader = new DocumentUploader(this.viewHost, context, this.callback);
    }

    /**
     * DatePicker months run from 0, hence the +1. Picking day 5 with month 2 gives the text "5/3/"
     * followed by the year.
     */
    private void setDateText(DatePicker picker, int year, int month_of_year, int day_of_month) {
        String month = String.valueOf(month_of_year + 1);
        String date = day_of_month + "/" + month + "/" + year;
        expirationField.setText(date);
    }

    /**
     * Opens a picker preset to today on each press and forwards the release as a click. Returning
     * true consumes every event, so the EditText's own touch handling does not run.
     */
    private boolean onExpirationTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePicker = new DatePickerDialog(context, 5, this::setDateText, year, month, day);
                datePicker.show();
                break;

            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
        }
        return true;
    }

    /**
     * Hides the check box once the picker has an image.
     */
    public static void onImageLoaded(final PersonalSkills ps) {
        Log.d("TEST_IMG", "onImageLoaded ");
        ps.getCheckBox().setVisibility(View.GONE);
    }

    /**
     * Drops both document keys from arguments before showing the box again, so a later upload or
     * hideIfDocumentPresent sees no document.
     */
    private void onImageRemoved(final PersonalSkills ps) {
        Log.d("TEST_IMG", "onImageRemoved ");
        clearDocuments();
        ps.getCheckBox().setVisibility(View.VISIBLE);
    }

    private void onQualificationChecked(final PersonalSkills ps, CompoundButton checkbox, boolean checked) {
        // isPressed is true only while the user is touching the box, so programmatic setChecked
        // calls, such as restored state, do not toggle the picker.
        if (checkbox.isPressed()) {
            Log.d("TEST_QUAL_CHECK", "check : " + checked);
            FragmentUtils.logBundle(arguments, "TEST_QUAL_CHECK");
            ImagePicker imagePicker = ps.getImagePicker();
            // Checked makes the picker optional and fades it out. Unchecking makes it required and
            // fades it back in.
            if (checked) {
                imagePicker.setRequired(false);
                fadeOut(imagePicker);
            } else {
                imagePicker.setRequired(true);
                fadeIn(imagePicker);
            }
        }
    }

    private void onJustifClick(View view) {
        showJustifAlert();
    }

    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    /**
     * Shows the speciality spinner again with its new items (hideSpecialities hid it).
     */
    public void refreshSpinner(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
        spinner.requestLayout();
    }

    /**
     * Returns only the separator to append, not the joined path: "base" yields "/", and "base/"
     * yields "".
     */
    public String trailingSlash(String path) {
        return path.endsWith("/") ? "" : "/";
    }

    /**
     * The view becomes GONE only at the end of the animation, so it keeps its layout space during
     * the one-second fade.
     */
    public final void fadeOut(View view) {
        view.animate()
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    public void fadeIn(View view) {
        // Made visible first so the alpha animation can be seen; a view faded out earlier starts
        // at alpha 0 and rises to 1.
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
    }

    /**
     * Looks up the skill, then the speciality inside it, and returns that speciality's expiration.
     * A missing skill, speciality list or speciality also returns 0, so 0 covers both "none" and
     * "not found".
     */
    public int findSpecialityExpiration(final List<Skill> skills, int skillId, int specialityId) {
        Skill skill = findSkill(skills, skillId);
        if (skill != null) {
            List<Skill> speciality = skill.getSpeciality();
            if (speciality != null) {
                Skill specialitySkill = findSkill(speciality, specialityId);
                if (specialitySkill != null) {
                    int expiration = specialitySkill.getExpiration();
                    if (expiration != 0) {
                        return expiration;
                    }
                }
            }
        }
        return 0;
    }

    public TextView createJustifText() {
        TextView justifText = new TextView(context);
        justifText.setText(R.string.bsregister_justif_text);

        Drawable drawable = MarkerIcons.getDrawable2(context, R.drawable.ic_report_info);
        drawable.setTint(context.getResources().getColor(R.color.ligth_blue_info));
        justifText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        justifText.setOnClickListener((View v) -> onJustifClick(v));

        // Fades from opaque to transparent three times (the first run plus two repeats), one
        // second each. With no fill-after, the text ends fully visible.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(2);
        animation.setDuration(1000);
        justifText.startAnimation(animation);
        return justifText;
    }

    /**
     * Hides the box when either a server or a local document name is present. Empty strings count
     * as absent through getDocument and getLocalDocument.
     */
    public void hideIfDocumentPresent(Bundle arguments, CheckBox checkbox) {
        String accountImageServer = getDocument(arguments);
        String justifLocal = getLocalDocument(arguments);
        if (accountImageServer != null || justifLocal != null) {
            checkbox.setVisibility(View.GONE);
        }
    }

    public void showJustifAlert() {
        Resources resources = context.getResources();
        String message = resources.getString(R.string.bsregister_justif_alert_text);
        String title = resources.getString(R.string.bsregister_info_alert_title);
        // Not cancelable, so only the OK button closes it.
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, PersonalSkillsFields::cancelDialog)
                .setCancelable(false)
                .show();
    }

    public static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Removes both document keys; arguments must already have been set.
     */
    public void clearDocuments() {
        arguments.remove("document");
        arguments.remove("ACCOUNT_DOCUMENT_LOCAL");
    }

    /**
     * Uploads the document described by arguments. Only a non-null result moves on to preparing
     * the bundle.
     */
    public void uploadDocument(boolean useTestCase, String account) {
        uploader.upload(arguments, useTestCase, account)
                .subscribe(this::onUploadSuccess, this::onUploadError);
    }

    private void onUploadSuccess(Object result) throws Exception {
        AfprLogger.logEvent(TAG, "Image uploaded successfully");
        if (result != null) {

            // A missing "trained" value reads as 0. It goes to the uploader before the callback
            // receives the same arguments Bundle.
            int skillTrained = arguments.getInt("trained");
            uploader.updateTrained(skillTrained);

            callback.onPrepareBundle(arguments);
        }
    }

    private void onUploadError(Object error) throws Exception {
        AfprLogger.logEvent("TEST-PERSONAL", "Error found: " + error.toString());
        FragmentUtils.showMessage(context, context.getString(R.string.bsregister_document_error));
    }

    /**
     * Returns the server-side document name stored under "document", treating an empty string like
     * a missing one.
     */
    public String getDocument(Bundle arguments) {
        String accountValidator = arguments.getString("document");
        if (accountValidator != null && accountValidator.equals("")) {
            accountValidator = null;
        }
        return accountValidator;
    }

    public String getLocalDocument(Bundle arguments) {
        String localAccount = arguments.getString("ACCOUNT_DOCUMENT_LOCAL");
        if (localAccount != null && localAccount.equals("")) {
            localAccount = null;
        }
        return localAccount;
    }

    /**
     * The field stays hidden unless an account is being recovered and the stored skill and
     * speciality have a nonzero expiration in "CONFIG_AVAILABLE_SKILLS".
     */
    public EditText createExpirationField(final Activity activity) {
        expirationField = new EditText(context);
        expirationField.setHint(R.string.bsregister_pick_date_expiration);
        expirationField.setText("");
        Drawable calendar = MarkerIcons.getDrawable2(context, android.R.drawable.ic_menu_today);
        expirationField.setCompoundDrawablesWithIntrinsicBounds(null, null, calendar, null);
        expirationField.setOnTouchListener((view, event) -> onExpirationTouch(view, event));
        if (arguments.getBoolean("RECOVER_ACCOUNT", false)) {
            List<Skill> configSkills = (List<Skill>) arguments.getSerializable("CONFIG_AVAILABLE_SKILLS");
            if (configSkills != null) {
                int skillId = arguments.getInt("skillId", -1);
                int specialityId = arguments.getInt("skillSpecialityId", -1);
                int expiration = 0;
                // -1 marks an id missing from arguments. If either id is missing, expiration stays
                // 0 and the field is hidden.
                if (skillId != -1 && specialityId != -1) {
                    expiration = findSpecialityExpiration(configSkills, skillId, specialityId);
                }
                if (expiration == 0) {
                    expirationField.setVisibility(View.GONE);
                } else {
                    expirationField.setVisibility(View.VISIBLE);
                }
            } else {
                expirationField.setVisibility(View.GONE);
            }
        } else {
            expirationField.setVisibility(View.GONE);
        }
        return expirationField;
    }

    /**
     * Points the picker at the server copy when a document name exists and restores a local copy
     * when recovering. Loading or removing an image toggles the trained check box.
     */
    public ImagePicker createImagePicker(final Activity activity, PersonalSkills personalSkills) {

        boolean recoverAccount = arguments.getBoolean("RECOVER_ACCOUNT");

        String accountImageName = getDocument(arguments);
        String accountImageLocal = getLocalDocument(arguments);

        Log.d("TEST_IMG", "accountJustifLocal: " + accountImageLocal);
        Log.d("TEST_IMG", "accountJustif: " + accountImageName);

        String imageUrl = null;

        if (accountImageName != null) {
            Log.d("TEST-SK", "Image account name: " + accountImageName);
            // Adds a slash only when the base URL lacks one, so the base and the path are joined
            // by exactly one separator.
            imageUrl = ServerUrls.filesBaseUrl + trailingSlash(ServerUrls.filesBaseUrl)
                    + "app/core/firstResponder/account/file/" + accountImageName;
        }

        ImagePicker imagePicker = new ImagePicker(context);
        // In the remote-image condition, && binds tighter than ||, so recoverAccount belongs only
        // to the second alternative. The first alternative holds whenever a server name exists and
        // no local copy does. imageUrl stays null when there is no server name.
        ImagePicker configuredPicker =
                imagePicker
                        .attachActivity(activity)
                        .attachFragment(personalSkills)
                        .setRequiredMessage(context.getString(R.string.bsregister_justif_error))
                        .withLabel("ACCOUNT_DOCUMENT_LOCAL")
                        .setRemoteImage(accountImageName != null && accountImageName != "" && accountImageLocal == null || accountImageLocal == "" && recoverAccount, imageUrl);
        // Removable: the picture's options offer to delete it.
        configuredPicker.editable = true;
        // A local copy is restored from arguments only during account recovery.
        configuredPicker.restoreIfRequested(accountImageLocal != null && recoverAccount, arguments)
                .setUpdateListener(() -> onImageLoaded(personalSkills))
                .setRemoveListener(() -> onImageRemoved(personalSkills))
                .setRequired(true)
                .bindErrorHandler(personalSkills);

        return imagePicker;
    }

    /**
     * Converts the stored skill and speciality ids into list positions for restoring spinner
     * selections. With skills of ids 3, 7 and 9 and skillId 7, the skill index is 1. If that
     * skill's specialities have ids 20 and 21 and skillSpecialityId is 21, the speciality index is
     * also 1.
     */
    public final Bundle buildSkillBundle(Bundle bundle, Skill[] availableSkills) {
        Bundle skillBundle = new Bundle();
        int skillId = bundle.getInt("skillId", -1);
        int skillSpecialityId = bundle.getInt("skillSpecialityId", -1);

        List<Skill> skills = Arrays.asList(availableSkills);
        int skillIndex = indexOfSkill(skills, skillId);
        // An unknown skill forces the speciality index to -1, as does a null speciality list
        // through indexOfSkill.
        int skillSpecialityIndex = skillIndex != -1 ? indexOfSkill(skills.get(skillIndex).getSpeciality(), skillSpecialityId) : -1;

        // The returned Bundle reuses the id keys but holds indexes, or -1 where nothing matched.
        skillBundle.putInt("skillId", skillIndex);
        skillBundle.putInt("skillSpecialityId", skillSpecialityIndex);

        return skillBundle;
    }

    /**
     * Uses result key "trained", the same key onUploadSuccess reads from arguments.
     */
    public CheckBox createTrainedCheckBox(PersonalSkills personalSkills) {
        CheckBox cb = new CheckBox(context);
        cb.setLabel(context.getString(R.string.later_diploma));
        cb.setResultKey("trained");
        hideIfDocumentPresent(arguments, cb);
        cb.setOnCheckedChanged((CompoundButton checkbox, boolean checked) -> {
            onQualificationChecked(personalSkills, checkbox, checked);
        });
        return cb;
    }

    /**
     * Linear search that returns the first skill with the id, or null. Unlike indexOfSkill, it
     * needs a non-null list.
     */
    public Skill findSkill(final List<Skill> skills, int skillId) {
        Skill skillSelected = null;
        for (Skill skill : skills) {
            int id = skill.getId();
            if (id == skillId) {
                skillSelected = skill;
                break;
            }
        }
        return skillSelected;
    }

    /**
     * Returns the first position whose id matches, or -1 for a null list or no match.
     */
    public final int indexOfSkill(final List<Skill> list, int skillId) {
        if (list == null) {
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            if (skillId == list.get(index).getId()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns null when no skills are configured. The spinner starts with the same top-level skill
     * items as the skill spinner, and its answer goes under "skillSpecialityId".
     */
    public Spinner createSpecialitySpinner() {
        List<Skill> configSkills = getAvailableSkills(arguments);

        if (configSkills == null) {
            return null;
        }

        String[] skillArray = SkillUtils.toLabels(configSkills);
        Skill[] skillObjects = SkillUtils.toArray(configSkills);
        Spinner specialitySpinner = new Spinner(context)
                .withLabel(context.getString(R.string.bsregister_select_skill2))
                .withItems(skillArray, skillObjects)
                .withResultKey("skillSpecialityId")
                .withErrorMessage(context.getString(R.string.bsregister_skill_speciality_error));
        return specialitySpinner.build();
    }

    public SkillAndSpecialitySpinner createSkillAndSpecialitySpinner(Spinner skillSpinner,
                                                                     Spinner skillSpecialitySpinner) {
        boolean recoverAccount = arguments.getBoolean("RECOVER_ACCOUNT");
        // Here a missing id defaults to 0, and 0 turns off restoring, unlike the -1 default used
        // in buildSkillBundle.
        int skillId = arguments.getInt("skillId", 0);

        List<Skill> configSkills = getAvailableSkills(arguments);

        if (configSkills == null) {
            return null;
        }

        Skill[] availableSkills = SkillUtils.toArray(configSkills);
        Bundle skillBundle = buildSkillBundle(arguments, availableSkills);
        // The skill list travels in the same Bundle as the index pair.
        skillBundle.putSerializable("CONFIG_AVAILABLE_SKILLS", (Serializable) configSkills);
        return new SkillAndSpecialitySpinner(context)
                .setSpinners(skillSpinner, skillSpecialitySpinner)
                .setMandatory(true)
                .setAccentColor(R.color.colorPrimary)
                .restoreSelection(skillId != 0 && recoverAccount, skillBundle)
                .build();
    }

    /**
     * Empty and missing lists both return null, so each builder that calls this treats them alike
     * and returns null.
     */
    public final List<Skill> getAvailableSkills(Bundle arguments) {
        List<Skill> configSkills = (List<Skill>) arguments.getSerializable("CONFIG_AVAILABLE_SKILLS");
        if (configSkills != null && configSkills.size() > 0) {
            return configSkills;
        } else {
            return null;
        }
    }

    /**
     * Returns null when no skills are configured; the chosen item is reported under "skillId".
     */
    public Spinner createSkillSpinner() {
        List<Skill> configSkills = getAvailableSkills(arguments);

        if (configSkills == null) {
            return null;
        }

        String[] skillArray = SkillUtils.toLabels(configSkills);
        Skill[] skillObjects = SkillUtils.toArray(configSkills);

        Spinner skillSpinner = new Spinner(context)
                .withLabel(context.getString(R.string.bsregister_select_skill))
                .withItems(skillArray, skillObjects)
                .withResultKey("skillId")
                .withErrorMessage(context.getString(R.string.bsregister_skill_error));
        return skillSpinner.build();
    }

}
