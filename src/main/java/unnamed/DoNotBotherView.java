package unnamed;

import android.os.Bundle;

/**
 * The profile screen (MyProfile) as DoNotBotherPresenter drives it: the stored account state, and
 * the messages of its requests (LifecycleProvider's showMessage / showError).
 */
public interface DoNotBotherView extends LifecycleProvider {

    /** The account state (do-not-disturb, equipment...) to show in the profile form. */
    void onStateLoaded(Bundle state);

    default void showSuccess(String message) {
        showMessage(message);
    }

    default void showFailure(String message) {
        showError(message);
    }
}
