package unnamed;

import android.os.Bundle;

/**
 * Told by FormView when the user submits the form (the bound menu item): onValid with the form's
 * result when every field is valid, onInvalid otherwise.
 */
public interface FormValidationListener {

    void onInvalid();

    void onValid(Bundle result);
}
