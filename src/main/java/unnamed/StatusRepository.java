package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.StatusData;

import io.reactivex.Observable;

/**
 * Sends what an engaged responder reports on an alert (InterventionService): the alert is named by
 * the extras' "alertId" and the responder by their "udid". The caller picks the schedulers.
 */
public class StatusRepository {
    public final AppContainer app;
    public final Context context;

    public StatusRepository(AppContainer app, Context context) {
        this.app = app;
        this.context = context;
    }

    /**
     * The extras' "status" (text, as EngagementPresenter puts it): 1 arrived, 2 quit, 3 on site,
     * 4 left, 5 completed; and "waypointSuccess" once the AED to fetch was found ("1") or not
     * ("-1"), left out when the extras have none.
     */
    public Observable<StatusData> sendInterventionStatus(Bundle extras) {
        long alertId = extras.getLong("alertId");
        String udid = extras.getString("udid");
        int status = Integer.parseInt(extras.getString("status"));
        return app.getNetworkManager().getInterventionService()
                .sendInterventionStatus(alertId, udid, status, extras.getString("waypointSuccess"))
                .compose(RxTools.retryOnAuthFailure(null, context));
    }

    /**
     * Asks the emergency services to call the responder back; emits whether the server took the
     * request for this alert.
     */
    public Observable<Boolean> sendCallRequest(Bundle extras) {
        long alertId = extras.getLong("alertId");
        String udid = extras.getString("udid");
        return app.getNetworkManager().getInterventionService()
                .sendCallRequest(alertId, udid)
                .compose(RxTools.retryOnAuthFailure(null, context))
                .map(response -> response.getAlertId() == alertId);
    }
}
