package unnamed;

/**
 * The personal-information step of the sign-up (PersonalInfoForm).
 */
public interface PersonalInfoView extends LifecycleProvider {

    /** Builds the form; load fills it with the values the arguments hold. */
    void setupForm(boolean load);

    /** Asks whether the account the server already holds for this phone is taken over. */
    void showRecoverDialog();
}
