package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.Arrays;

/**
 * Personal-information step of the sign-up. The form is built from the screen's arguments, which
 * hold what the server sent with the code check (an account it already knows may be taken over)
 * or, when editing from the profile, the stored account.
 */
public class PersonalInfoPresenter extends BasePresenter {

    public PersonalInfoView view;

    public PersonalInfoPresenter(AppContainer app, Context context, PersonalInfoView view) {
        super(app, context);
        this.view = view;
    }

    public void restore(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Editing from the profile fills the form at once; an account the server already holds for
     * this phone (it came back with a name) is taken over only if the user says so; a new account
     * starts empty.
     */
    public void loadDefaults() {
        if (arguments.getBoolean("already_filled")) {
            view.setupForm(true);
        } else if (hasServerAccount()) {
            view.showRecoverDialog();
        } else {
            view.setupForm(false);
        }
    }

    private boolean hasServerAccount() {
        String firstName = arguments.getString("firstName");
        String lastName = arguments.getString("lastName");
        return (firstName != null && !firstName.isEmpty()) || (lastName != null && !lastName.isEmpty());
    }

    /** Result key of the postcode field (the key the account update sends it under). */
    public String getZipCodeKey() {
        return "zipCode";
    }

    /** Result key of the gender field. */
    public String getGenderKey() {
        return "gender";
    }

    /**
     * The values stored for the account, over what the form shows. The gender spinner is restored
     * from a position, as setupForm does: ids -1, 0, 1 are positions 0, 1, 2.
     */
    public void restoreFormValues(FormView formView) {
        Bundle saved = appState.account.getAccountData();
        if (saved == null) {
            return;
        }
        if (saved.get("gender") instanceof Integer) {
            saved.putInt("gender", Arrays.asList(-1, 0, 1).indexOf(saved.getInt("gender")));
        }
        formView.setValues(true, saved);
    }
}
