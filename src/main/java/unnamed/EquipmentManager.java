package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.galranix.cardiac.R;

import java.net.ConnectException;

/**
 * The equipment switches of the last sign-up step (TestDevice): the stored AED / naloxone flags go
 * into the form, and a switch the user turns is sent to the server (account/equipmentStatus).
 */
public class EquipmentManager extends BasePresenter {

    public FormStateListener listener;
    public AccountApi accountApi;

    public EquipmentManager(AppContainer app, Context context) {
        super(app, context);
        this.accountApi = new AccountApi(app, context);
    }

    public void setListener(FormStateListener listener) {
        this.listener = listener;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /** The stored flags under the switches' keys, handed to the form. */
    public void loadEquipment(Bundle bundle) {
        bundle.putBoolean("ACCOUNT_AED", appState.account.hasAed());
        bundle.putBoolean("ACCOUNT_NALOXONE", appState.account.hasNaloxone());
        if (listener != null) {
            listener.onRestoreFormState(bundle);
        }
    }

    /**
     * The switch stays unclickable while its request runs, so that two requests cannot cross.
     */
    public void updateEquipment(CompoundButton button, LifecycleProvider host, String equipment, int state) {
        String udid = arguments != null && arguments.getString("udid") != null
                ? arguments.getString("udid") : appState.account.getUdid();
        addDisposable(accountApi.updateBotherDuration(udid, equipment, state)
                .compose(RxTools.ioMainSchedulers())
                .compose(RxTools.checkNetworkBeforeRequest(host, context))
                .doOnSubscribe(disposable -> button.setClickable(false))
                .doOnTerminate(() -> button.setClickable(true))
                .subscribe(data -> host.showMessage(context.getString(R.string.msg_dialog_server_notif_ok)),
                        error -> onUpdateError(host, error)));
    }

    private void onUpdateError(LifecycleProvider host, Throwable error) {
        AppLogger.error("EquipmentManager", "equipmentStatus failed: " + error);
        // No network was already told by checkNetworkBeforeRequest.
        if (!(error instanceof ConnectException)) {
            host.showError(context.getString(R.string.msg_dialog_server_notif_fail));
        }
    }
}
