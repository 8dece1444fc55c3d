package unnamed;

import android.os.Bundle;

/**
 * The skills step (PersonalSkills): told once the account and its document have been sent, with
 * the sign-up arguments to hand on.
 */
public interface SignupStepListener extends LifecycleProvider {

    void onPrepareBundle(Bundle bundle);
}
