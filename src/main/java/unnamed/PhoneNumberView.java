package unnamed;

import android.os.Bundle;

/**
 * The phone-number step of the sign-up (PhoneNumber), as PhoneNumberPresenter drives it.
 */
public interface PhoneNumberView extends LifecycleProvider {

    /** The server sent the SMS code: go on to the code screen with the sign-up arguments. */
    void openCodeValidation(Bundle params);

    /** Shows the country: its dial code (without "+"), ISO and region codes, flag and name. */
    void showCountry(String dialCode, String isoCode, String regionCode, int flagResId, String name);
}
