package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

/**
 * The cards of the AED report form (ReportView): the problem (or, for an AED that has a problem,
 * that it is fixed), a comment and the reporter's e-mail. Each card is a field of the report form
 * and puts its value under the key ReportView sends: AED_REPORT_TYPE (int), AED_REPORT_COMMENT,
 * AED_REPORT_EMAIL. All three are required.
 */
public class ReportCardBuilder {

    // Problem types as the report endpoint takes them (the same numbers as the alert mode's report
    // of a missing AED: 1 not there, 6 unreachable, 7 out of order, 4 other).
    private static final Integer[] PROBLEM_TYPES = {1, 6, 7, 4};
    // An AED's temporaryProblem above 0 is a problem in progress; 0 says there is none any more.
    private static final Integer[] RESOLVE_TYPES = {0};

    public final AppContainer app;
    public final Activity activity;
    public Bundle arguments;

    public ReportCardBuilder(AppContainer app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    /**
     * The screen's arguments: values already in them (a report started before) are shown again in
     * the cards; without an e-mail, the one of the last report sent is proposed.
     */
    public void bind(Bundle arguments) {
        this.arguments = arguments != null ? arguments : new Bundle();
        if (this.arguments.getString("AED_REPORT_EMAIL") == null) {
            String lastEmail = app.getAppState().settings.getEmailReport();
            if (lastEmail != null) {
                this.arguments.putString("AED_REPORT_EMAIL", lastEmail);
            }
        }
    }

    public FormCard problemTypeCard() {
        return typeCard(new String[]{
                activity.getString(R.string.report_type_missing),
                activity.getString(R.string.report_type_unreachable),
                activity.getString(R.string.report_type_out_of_order),
                activity.getString(R.string.report_type_other)
        }, PROBLEM_TYPES);
    }

    public FormCard resolveTypeCard() {
        return typeCard(new String[]{activity.getString(R.string.report_type_resolved)}, RESOLVE_TYPES);
    }

    public FormCard commentCard() {
        MaterialText comment = new FormBuilder(activity).textField("AED_REPORT_COMMENT",
                activity.getString(R.string.report_comment_label),
                activity.getString(R.string.report_comment_error),
                input -> input.getText() != null && input.getText().toString().trim().length() > 0);
        comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        return card(R.string.report_comment_title, comment);
    }

    public FormCard emailCard() {
        MaterialText email = new FormBuilder(activity).emailField("AED_REPORT_EMAIL",
                activity.getString(R.string.report_email_label),
                activity.getString(R.string.report_email_error),
                input -> input.getText() != null
                        && Patterns.EMAIL_ADDRESS.matcher(input.getText().toString().trim()).matches());
        return card(R.string.report_email_title, email);
    }

    private FormCard typeCard(String[] labels, Integer[] types) {
        Spinner spinner = new FormBuilder(activity).spinner("AED_REPORT_TYPE")
                .withLabel(activity.getString(R.string.report_type_title))
                .withItems(labels, types)
                .withHint(activity.getString(R.string.report_type_hint))
                .withErrorMessage(activity.getString(R.string.report_type_error))
                .setRequired(true)
                .setClearable(false)
                .build();
        // The arguments hold the type itself; the spinner is set by the position of that type.
        if (arguments.containsKey("AED_REPORT_TYPE")) {
            int type = arguments.getInt("AED_REPORT_TYPE");
            for (int i = 0; i < types.length; i++) {
                if (types[i] == type) {
                    Bundle position = new Bundle();
                    position.putInt("AED_REPORT_TYPE", i);
                    spinner.setValue(position);
                }
            }
        }
        return FormCard.create(activity, activity.getString(R.string.report_type_title),
                new FormView(activity).addField(spinner));
    }

    private FormCard card(int titleRes, MaterialText field) {
        FormView form = new FormView(activity).addField(field).setValues(arguments);
        return FormCard.create(activity, activity.getString(titleRes), form);
    }
}
