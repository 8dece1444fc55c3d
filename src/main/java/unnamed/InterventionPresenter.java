package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.EngageData;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.EngagementResponse;
import com.galranix.cardiac.main.view.MainActivity;
import com.google.gson.Gson;

import java.util.Locale;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The answer to an alert shown by InterventionDialog. Accepting tells the server (which answers
 * with the video session of the call with the emergency services) and opens the map on the way to
 * the victim, or to an AED first when the alert names one (its "waypoint"); declining tells the
 * server and closes the dialog, as does the end of the alert's countdown.
 */
public class InterventionPresenter extends BasePresenter {
    public InterventionDialogView view;
    /** The alert as the dialog got it, with the responder's udid. */
    public Bundle alertData;

    public InterventionPresenter(AppContainer app, Context context, InterventionDialogView view) {
        super(app, context);
        this.view = view;
    }

    public void setAlertData(Bundle extras) {
        this.alertData = extras;
        this.arguments = extras;
    }

    public void onAccept(View clicked) {
        addDisposable(sendEngagement(true)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(this::onEngaged, this::onEngagementError));
    }

    public void onDecline(View clicked) {
        // The refusal is sent on its own: the dialog does not wait for the answer.
        sendEngagement(false)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(data -> Log.d("INTERVENTION", "refusal sent"), InterventionPresenter::logError);
        endAlert();
    }

    /** The alert's countdown ran out without an answer. */
    public void onTimeExpired() {
        endAlert();
    }

    /**
     * The engagement carries the responder's own position ("latSamaritain"/"lonSamaritain" of the
     * alert), as the refusal LocatorService sends when the alert is too far.
     */
    public Observable<EngageData> sendEngagement(boolean accept) {
        Bundle engagement = new Bundle();
        engagement.putLong("alertId", alertData.getLong("alertId"));
        engagement.putDouble("lat", alertData.getDouble("latSamaritain"));
        engagement.putDouble("lon", alertData.getDouble("lonSamaritain"));
        engagement.putString("udid", alertData.getString("udid", appState.account.getUdid()));
        engagement.putString("notificationToken", appState.account.getFirebaseToken());
        engagement.putString("language", Locale.getDefault().getLanguage());
        engagement.putBoolean("accept", accept);
        EngagementResponse response = EngagementResponse.getEngagementResponseFromBundle(engagement);
        RequestBody body = RequestBody.create(MediaType.get("application/json"), new Gson().toJson(response));
        return app.getNetworkManager().getInterventionService().sendEngagementResponse(body)
                .compose(RxTools.retryOnAuthFailure(null, context));
    }

    /**
     * Hands the alert to MainActivity the way it routes alerts (EXTRA_START_SCREEN / EXTRA_ACTION):
     * victim mode reads "victimLat"/"victimLon", AED mode the "waypoint..." keys; both read the
     * address and its accuracy (empty when unknown). The engaged alert is stored too, so that
     * MainActivity replays it when started again while the alert is current.
     */
    private void onEngaged(EngageData data) {
        appState.alert.setVideoSession(data.getVideoSessionId(), data.getVideoToken());

        Bundle engaged = new Bundle(alertData);
        engaged.putDouble("victimLat", alertData.getDouble("lat"));
        engaged.putDouble("victimLon", alertData.getDouble("lon"));
        if (engaged.getString("address") == null) {
            engaged.putString("address", "");
        }
        if (engaged.getString("accuracy") == null) {
            engaged.putString("accuracy", "");
        }
        boolean aedFirst = alertData.getString("waypointId") != null;
        engaged.putString("EXTRA_START_SCREEN", "FRAGMENT_SEARCH");
        engaged.putString("EXTRA_ACTION", aedFirst ? "EXTRA_ACTION_ENGAGE_RESPONDER_AED" : "EXTRA_ACTION_ENGAGE_RESPONDER");
        appState.alert.saveAlert(engaged);
        services.notifier.cancel();

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(engaged);
        context.startActivity(intent);
        view.finish();
    }

    /** The dialog stays, so that the responder can accept again. */
    private void onEngagementError(Throwable throwable) {
        logError(throwable);
        FragmentUtils.showMessage(context, context.getString(R.string.alert_unknown_error));
    }

    private void endAlert() {
        appState.alert.clearAlert();
        appState.alert.clearAlertTime();
        services.notifier.cancel();
        view.finish();
    }

    public static void logError(Throwable throwable) {
        Log.d("INTERVENTION", "Engagement error: " + throwable);
    }
}
