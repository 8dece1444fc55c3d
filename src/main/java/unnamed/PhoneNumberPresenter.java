package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.phone.PhoneData;
import com.galranix.cardiac.domain.Country;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.net.ConnectException;

/**
 * Phone-number step of the sign-up: shows the country, checks the number and asks the server to
 * send the SMS code (account/init); the code screen gets what it needs to check the code.
 */
public class PhoneNumberPresenter extends BasePresenter {

    public PhoneNumberView view;
    public CountryRepository countryRepository;
    public SignupRepository repository;

    public PhoneNumberPresenter(AppContainer app, Context context, PhoneNumberView view) {
        super(app, context);
        this.view = view;
        this.countryRepository = new CountryRepository(context);
        this.repository = SignupRepository.getInstance();
    }

    /** A region code that names no country shows nothing: the user picks one. */
    public void loadCountry(String regionCode) {
        Country country = countryRepository.getCountry(regionCode);
        if (country == null) {
            return;
        }
        view.showCountry(country.getPhoneCode(), country.getAlpha2(), country.getAlpha2(),
                PhoneUtils.getFlagResId(context, country), country.getName());
    }

    /**
     * phone is the number as typed, regionCode the country's code (FR), dialCode its calling code
     * as shown ("+33"), e164 the number's digits (PhoneFormatter). A number that is not valid in
     * the country is refused here, before any request.
     */
    public void register(PhoneNumberUtil validator, String phone, String regionCode, String dialCode,
                         String lang, String firebaseToken, String e164) {
        if (regionCode == null || !PhoneUtils.isValidNumber(validator, phone, regionCode)) {
            view.showError(context.getString(R.string.signup_phone_invalid));
            return;
        }

        // Kept for the later steps: the test-device screen reads the phone, the training and
        // skills steps the push token.
        appState.account.setPhoneNumber(phone);
        appState.account.setFirebaseToken(firebaseToken);

        addDisposable(repository.requestCode(app, phone, dialCode, regionCode, lang, firebaseToken, 0, e164)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.retryOnAuthFailure(view, context))
                .compose(RxTools.checkNetworkBeforeRequest(view, context))
                .doOnSubscribe(disposable -> view.showLoadingIndicator())
                .doOnTerminate(view::hideLoadingIndicator)
                .subscribe(data -> onCodeSent(data, phone, regionCode, dialCode, lang, e164),
                        this::onRequestError));
    }

    /** The arguments of the code screen (CodeValidation reads these keys). */
    private void onCodeSent(PhoneData data, String phone, String regionCode, String dialCode,
                            String lang, String e164) {
        Bundle params = new Bundle();
        params.putString("phone", phone);
        params.putString("tel", phone);
        params.putString("phoneInd", dialCode);
        params.putString("token", data.getToken());
        params.putString("udid", e164);
        params.putString("FIRST_RESPONDER_COUNTRY", regionCode);
        params.putString("language", lang);
        view.openCodeValidation(params);
    }

    private void onRequestError(Throwable error) {
        AppLogger.error("PhoneNumberPresenter", "account/init failed: " + error);
        // No network was already told by checkNetworkBeforeRequest.
        if (!(error instanceof ConnectException)) {
            view.showError(context.getString(R.string.signup_code_request_failed));
        }
    }
}
