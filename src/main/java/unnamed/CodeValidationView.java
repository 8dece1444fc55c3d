package unnamed;

import android.os.Bundle;

/**
 * The SMS-code step of the sign-up (CodeValidation), as CodeValidationPresenter drives it.
 */
public interface CodeValidationView extends LifecycleProvider {

    /** The code was accepted; the arguments now hold the account and the sign-up settings. */
    void onContinue(Bundle bundle);

    void showError(String message);

    void hideKeyboard();
}
