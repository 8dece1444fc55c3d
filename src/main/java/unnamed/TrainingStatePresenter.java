package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;

import java.net.ConnectException;

/**
 * Training-state step of the sign-up. A trained user goes on to the skills step (the screen does
 * that); an untrained one is saved as such on the server (account/update, trained 0) before the
 * screen goes on.
 */
public class TrainingStatePresenter extends BasePresenter {

    public TrainingStateListener listener;
    public DocumentUploader uploader;

    public TrainingStatePresenter(AppContainer app, Context context, TrainingStateListener listener) {
        super(app, context);
        this.listener = listener;
        this.uploader = new DocumentUploader(app, context, listener);
    }

    /** The screen's arguments: the untrained state goes into this same bundle. */
    public void attachArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * The next steps send the push token kept with the account; it is fetched again if the
     * phone-number step could not keep it.
     */
    public void load() {
        if (appState.account.getFirebaseToken() != null) {
            return;
        }
        addDisposable(RxTools.fetchFcmToken()
                .compose(RxTools.singleIoMainSchedulers())
                .subscribe(token -> appState.account.setFirebaseToken(token),
                        error -> AppLogger.error("TrainingStatePresenter", "no push token: " + error)));
    }

    public void onUntrainedSelected() {
        arguments.putInt("trained", 0);
        addDisposable(uploader.upload(arguments, true, null)
                .subscribe(data -> onAccountSaved(), this::onSaveError));
    }

    private void onAccountSaved() {
        uploader.updateTrained(0);
        listener.onSessionReady(arguments);
    }

    private void onSaveError(Throwable error) {
        AppLogger.error("TrainingStatePresenter", "account/update failed: " + error);
        if (!(error instanceof ConnectException)) {
            listener.showError(context.getString(R.string.signup_account_update_failed));
        }
    }
}
