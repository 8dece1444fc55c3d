package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.phone.PhoneData;
import com.galranix.cardiac.core.tools.view.input_code.InputCode;

import java.net.ConnectException;

/**
 * SMS-code step of the sign-up: checks the code (account/validation) and asks for a new one
 * (account/init with retry). On success the arguments take the account and the sign-up settings
 * the server sends, and the account is kept on the device.
 */
public class CodeValidationPresenter extends BasePresenter {

    public CodeValidationView view;
    public Activity activity;

    public CodeValidationPresenter(AppContainer app, Context context, CodeValidationView view) {
        super(app, context);
        this.view = view;
    }

    /** The activity the progress dialog is shown over. */
    public CodeValidationPresenter attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The screen's arguments: the results go into this same bundle. */
    public void restore(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Sends a new SMS code; the server's new token replaces the screen's, since the code is
     * checked against the last one sent.
     */
    public void requestCode(SignupRepository repository, String phone, String country, String phoneInd,
                            String lang, String firebaseToken, int retry, String securityCode) {
        appState.account.setFirebaseToken(firebaseToken);
        addDisposable(repository.requestCode(app, phone, phoneInd, country, lang, firebaseToken, retry, securityCode)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.retryOnAuthFailure(view, context))
                .compose(RxTools.checkNetworkBeforeRequest(view, context))
                .subscribe(this::onCodeSent, this::onCodeRequestError));
    }

    private void onCodeSent(PhoneData data) {
        if (arguments != null) {
            arguments.putString("token", data.getToken());
        }
    }

    private void onCodeRequestError(Throwable error) {
        AppLogger.error("CodeValidationPresenter", "account/init failed: " + error);
        if (!(error instanceof ConnectException)) {
            view.showError(context.getString(R.string.signup_code_request_failed));
        }
    }

    /** Checks the code; a refused code empties the boxes for a new try. */
    public void submitCode(String code, String token, String udid, InputCode inputCode) {
        view.hideKeyboard();
        if (activity != null) {
            RxTools.showProgressDialog(activity, R.string.loading);
        }
        addDisposable(SignupRepository.getInstance().validateCode(app, code, token, udid)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.retryOnAuthFailure(view, context))
                .compose(RxTools.checkNetworkBeforeRequest(view, context))
                .subscribe(this::onCodeValidated, error -> onCodeRefused(error, inputCode)));
    }

    private void onCodeValidated(Data data) {
        RxTools.dismissProgressDialog();
        Bundle account = data.toBundle();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putAll(account);

        // The server's udid and registration token name the account from now on.
        TrainingStateController store = appState.account;
        store.saveAccount(account);
        store.setPhoneNumber(arguments.getString("phone"));
        UpdateHelper.saveCguLink(app, data);

        view.onContinue(arguments);
    }

    private void onCodeRefused(Throwable error, InputCode inputCode) {
        RxTools.dismissProgressDialog();
        AppLogger.error("CodeValidationPresenter", "account/validation failed: " + error);
        inputCode.clearInput();
        if (!(error instanceof ConnectException)) {
            view.showError(context.getString(R.string.signup_code_wrong));
        }
    }
}
