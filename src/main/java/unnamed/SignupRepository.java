package unnamed;

import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.phone.PhoneData;

import io.reactivex.Observable;

/**
 * The sign-up requests of the phone number and SMS code steps (FirstResponderService), shared by
 * those screens.
 */
public class SignupRepository {

    /** Site id of this app, the one UpdateHelper also sends. */
    public static final int ID_SITE = 47;

    public static final String MOBILE_OS = "android";

    private static SignupRepository instance;

    public static synchronized SignupRepository getInstance() {
        if (instance == null) {
            instance = new SignupRepository();
        }
        return instance;
    }

    /**
     * Asks the server to send an SMS code to the phone (account/init); retry is 1 for a resend.
     * The reply's token goes back with the code to validateCode.
     */
    public Observable<PhoneData> requestCode(AppContainer app, String phone, String callingCode, String country,
                                             String lang, String firebaseToken, int retry, String securityCode) {
        return app.getNetworkManager().getFirstResponderApi()
                .init(phone, callingCode, country, lang, firebaseToken, ID_SITE, MOBILE_OS, retry, securityCode);
    }

    /**
     * Checks the SMS code (account/validation); the reply holds the account and the sign-up
     * configuration.
     */
    public Observable<Data> validateCode(AppContainer app, String code, String token, String udid) {
        return app.getNetworkManager().getFirstResponderApi().validation(code, token, udid);
    }
}
