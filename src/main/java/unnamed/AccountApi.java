package unnamed;

import android.content.Context;

import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.DeleteData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.StatusData;

import io.reactivex.Observable;

/**
 * The profile's account requests (FirstResponderService): delete the account, do-not-disturb and
 * the equipment the responder carries. A refused or missing JWT signs in again and retries.
 */
public class AccountApi {

    public AppContainer app;
    public Context context;

    public AccountApi(AppContainer app, Context context) {
        this.app = app;
        this.context = context;
    }

    /** account/delete */
    public Observable<DeleteData> deleteAccount(String udid) {
        return app.getNetworkManager().getFirstResponderApi().removeAccount(udid)
                .compose(RxTools.retryOnAuthFailure(null, context));
    }

    /** account/doNotDisturb: alerts paused for duration seconds; 0 turns the pause off. */
    public Observable<StatusData> updateBotherTime(String udid, long duration) {
        return app.getNetworkManager().getFirstResponderApi().sendDoNotDisturbStatusToServer(udid, duration)
                .compose(RxTools.retryOnAuthFailure(null, context));
    }

    /** account/equipmentStatus: type "AED" or "NALOXONE", state 1 carried, 0 not. */
    public Observable<StatusData> updateBotherDuration(String udid, String type, int state) {
        return app.getNetworkManager().getFirstResponderApi().sendMedicalEquipmentStatusToServer(udid, type, state)
                .compose(RxTools.retryOnAuthFailure(null, context));
    }
}
