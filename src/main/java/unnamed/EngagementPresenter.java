/*
 * Presenter for an alert-engagement screen that turns button actions into intervention status
 * updates sent through StatusRepository, then updates the EngagementView and shows messages
 * through the LifecycleProvider. Action codes pick a handler. The mark handlers write a numeric
 * "status" into the extras Bundle and post it, and on success the view moves to that status plus
 * one. The on-my-way and engageResponder handlers stop the countdown, reset the view and drive the
 * Search screen's alert cards, and engageResponder also re-launches MainActivity with the mode
 * manager's extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.AedDetails;
import com.galranix.cardiac.core.network.api.aed.model.Report;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.model.StatusData;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.main.view.MainActivity;

public class EngagementPresenter extends BasePresenter {
    public EngagementView view;
    public StatusRepository statusRepository;
    public LifecycleProvider messenger;
    public Resources resources;
    public Navigator searchHost;

    /**
     * appContext comes from the base constructor, so it must be set by super before resources is
     * read from it; StatusRepository is built from the same container and context.
     */
    public EngagementPresenter(AppContainer appContainer, Context context, EngagementView view, LifecycleProvider messenger) {
        super(appContainer, context);

        this.view = view;
        resources = appContext.getResources();

        this.messenger = messenger;
        this.searchHost = container.getNavigator();
        this.statusRepository = new StatusRepository(container, appContext);

    }

    /**
     * Runs as the doOnError step of sendStatus, before the subscriber's error callback logs the
     * same failure.
     */
    private void onStatusError(Throwable throwable) throws Exception {

        Log.d("TEST_VIDEO", throwable.toString());
        messenger.showMessage("An error occurred");
    }

    /**
     * Success path of sendStatus; the Boolean is not inspected, so any emitted value shows the
     * contacted_soon text.
     */
    private void onContactedSoon(Boolean result) throws Exception {
        String message = appContext.getString(R.string.contacted_soon);
        messenger.showMessage(message);
    }

    /**
     * Terminal error handler of sendStatus; it only logs, because onStatusError has already shown
     * the user a message.
     */
    public static void logCallRequestError(Throwable throwable) throws Exception {
        AppLogger.error("TEST-SAMARITAIN-MAP", "sendCallRequestResponse error: " + throwable.toString());
    }

    public static void logReportError(Throwable throwable) throws Exception {
        Log.d("TEST_REPORT", "Error occurred: " + throwable.toString());
    }

    /**
     * Success handler of sendReport; it only logs the new report's id and nothing reaches the
     * view.
     */
    public static void logReportAdded(Report report) throws Exception {
        Log.d("TEST_REPORT", "add data response ID : " + report.getId());
    }

    /**
     * doOnError step of updateStatusWithMessage: it restores the action button before showing a
     * generic message.
     */
    private void onStatusUpdateError(Throwable throwable) throws Exception {
        view.resetActionButton();
        messenger.showMessage("An error occurred");
    }

    /**
     * Reads back the status the mark handler wrote, so extras must still hold a numeric "status".
     * For example, markOnSite sends 3 and the view moves to action 4. A progressUpdateMessage of
     * -1 means no follow-up message.
     */
    private void onStatusUpdated(Bundle extras, int successVocalMessage, int progressUpdateMessage, StatusData result) throws Exception {
        int oldStatus = Integer.parseInt(extras.getString("status"));
        view.setAction(oldStatus + 1, successVocalMessage);
        view.resetActionButton();

        if (progressUpdateMessage != -1) {
            String message = resources.getString(progressUpdateMessage);
            messenger.showMessage(message);
        }
    }

    public static void logInterventionStatusError(Throwable throwable) throws Exception {
        AppLogger.error("TEST-SAMARITAIN-MAP", "sendResponseInterventionStatus error: " + throwable.toString());
    }

    /**
     * doOnError step of updateStatus, which markCompleted uses.
     */
    private void onInterventionStatusError(Throwable throwable) throws Exception {
        view.resetActionButton();
        messenger.showMessage("An error occurred");
    }

    public static void onStatusSaved(StatusData result) throws Exception {
    }

    public static void logInterventionStatusFailure(Throwable throwable) throws Exception {
        AppLogger.error("TEST-SAMARITAIN-MAP", "sendResponseInterventionStatus error: " + throwable.toString());
    }

    /** The extras of the screen the presenter serves (the alert and the responder's udid). */
    public void loadArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Engagement codes: 3 marks on site, 4 marks left, and every other value, including unknown
     * ones, takes the on-my-way path that sets action 3.
     */
    public void handleEngagementAction(View view, Bundle extras, int engagementAction) {

        switch (engagementAction) {
            case 3:
                markOnSite(view, extras);
                break;
            case 4:
                markLeft(view, extras);
                break;
            default:
                engageOnMyWay(view);
                break;
        }

    }

    /**
     * Responder codes: 1 marks arrived, 2 marks quit, and any other value takes the on-my-way call
     * path that sets action 1.
     */
    public void handleFirstResponderAction(View view, Bundle extras, int responderAction) {

        switch (responderAction) {
            case 1:
                markArrived(view, extras);
                break;
            case 2:
                markQuit(view, extras);
                break;
            default:
                engageOnMyWayCall(view);
                break;
        }

    }

    /**
     * Shows progress and posts status 1; on success onStatusUpdated moves the view to action 2
     * with the on-site text and no follow-up message.
     */
    public void markArrived(View clickedView, Bundle extras) {

        view.showProgress();
        extras.putString("status", Integer.toString(1));
        updateStatusWithMessage(extras, R.string.engagement_on_site, -1);
    }

    /**
     * Shows progress and posts status 3; on success the view moves to action 4.
     */
    public void markOnSite(View clickedView, Bundle extras) {

        view.showProgress();
        extras.putString("status", Integer.toString(3));
        updateStatusWithMessage(extras, R.string.engagement_on_site, -1);
    }

    /**
     * Local-only transition that sends no status: the view jumps to action 1, then the navigator
     * is popped to root so the alert cards can be hidden and animated back in.
     */
    public void engageOnMyWayCall(View clickedView) {

        view.stopCountdown();

        view.setAction(1, R.string.engagement_on_my_way);
        view.resetActionButton();

        // Only the on-my-way paths refresh the menu; the engageResponder methods skip it.
        FragmentUtils.refresh(context);

        if (container.getNavigator() != null) {
            container.getNavigator().popToRoot();
            // The cast assumes the root screen left by popToRoot is a Search; any other screen
            // type throws ClassCastException.
            Search delegator = ((Search) container.getNavigator().getCurrentScreen());

            if (delegator.getModeManager().getAlertMode() != null) {
                delegator.getModeManager().getAlertMode().hideCards();
                delegator.getModeManager().getAlertMode().animateCardsIn();
            }

        }

    }

    /**
     * Same flow as engageOnMyWayCall, but it sets action 3 and works on the AED alert mode,
     * animating its cards out and back in.
     */
    public void engageOnMyWay(View clickedView) {

        view.stopCountdown();

        view.setAction(3, R.string.engagement_on_my_way);
        view.resetActionButton();

        FragmentUtils.refresh(context);

        if (container.getNavigator() != null) {
            container.getNavigator().popToRoot();
            Search delegator = ((Search) container.getNavigator().getCurrentScreen());

            if (delegator.getModeManager().getAlertAedMode() != null) {
                delegator.getModeManager().getAlertAedMode().animateCardsOut();
                delegator.getModeManager().getAlertAedMode().animateCardsIn();


            }

        }

    }

    /**
     * Posts status 2 without showing progress; on success the view moves to action 3 and the
     * thank-you text is also shown.
     */
    public void markQuit(View clickedView, Bundle extras) {

        extras.putString("status", Integer.toString(2));
        updateStatusWithMessage(extras, R.string.engagement_on_quit,R.string.firstresponder_thankyou_help);
    }

    /**
     * Posts status 4 without showing progress; on success the view moves to action 5 with no
     * follow-up message.
     */
    public void markLeft(View clickedView, Bundle extras) {

        extras.putString("status", Integer.toString(4));
        updateStatusWithMessage(extras, R.string.engagement_on_quit,-1);
    }

    /**
     * Posts status 5 through updateStatus, whose success handler leaves the view as it is.
     */
    public void markCompleted(Bundle extras) {

        extras.putString("status", Integer.toString(5));
        updateStatus(extras);
    }

    /**
     * Posts a call request built from extras; on error, onStatusError shows a message first and
     * logCallRequestError then logs the failure.
     */
    public void sendStatus(Bundle extras) {

        statusRepository.sendCallRequest(extras)
                .compose(RxTools.ioMainSchedulers())
                .doOnError((throwable) -> onStatusError(throwable))
                .subscribe(result -> onContactedSoon(result), throwable -> logCallRequestError(throwable));
    }

    /**
     * Sends the report straight through the AED API rather than StatusRepository, passing deKey
     * ahead of reportJson; both the result and any error are only logged.
     */
    public void sendReport( String reportJson, String reKey,String deKey,String reName,String addId) {
        container.getNetworkManager().getAedApi().report(deKey, reportJson,reKey,reName,addId)
                .compose(RxTools.ioMainSchedulers())
                .subscribe(result -> logReportAdded(result), throwable -> logReportError(throwable));;
    }

    public void updateStatus(Bundle extras) {
        statusRepository.sendInterventionStatus(extras)
                .compose(RxTools.ioMainSchedulers())
                .doOnError((throwable) -> onInterventionStatusError(throwable))
                .subscribe(result -> onStatusSaved(result), throwable -> logInterventionStatusFailure(throwable));
    }

    /**
     * The success lambda captures this same extras Bundle, so onStatusUpdated reads whatever
     * "status" it holds when the response arrives, not a copy taken at call time.
     */
    public void updateStatusWithMessage(Bundle extras, int successVocalMessake, int progressUpdateMesssage) {
        statusRepository.sendInterventionStatus(extras)
                .compose(RxTools.ioMainSchedulers())
                .doOnError((throwable) -> onStatusUpdateError(throwable))
                .subscribe(result -> onStatusUpdated(extras, successVocalMessake, progressUpdateMesssage, result), throwable -> logInterventionStatusError(throwable));
    }

    /**
     * When there is no navigator or no AED alert mode, nothing is dispatched or ended, but the
     * view changes above still happen.
     */
    public void engageResponderFirst(View clickedView) {

        view.stopCountdown();
        view.setAction(3, R.string.engagement_on_my_way);
        view.resetActionButton();

        if (container.getNavigator() != null) {
            container.getNavigator().popToRoot();
            Search delegator = ((Search) container.getNavigator().getCurrentScreen());

            if (delegator.getModeManager().getAlertAedMode() != null) {
                delegator.getModeManager().getAlertAedMode().animateCardsOut();
                // The mode manager's extras are tagged with the engage-responder action and
                // dispatched after the cards close and before endAlertToFlow starts.
                Bundle bundle = delegator.getModeManager().getExtras();
                bundle.putString("EXTRA_ACTION", "EXTRA_ACTION_ENGAGE_RESPONDER");
                dispatch(bundle);

                delegator.getModeManager().getAlertAedMode().endAlertToFlow();
            }

        }

    }

    /**
     * Same as engageResponderFirst, except it finishes with endAlertToSearch.
     */
    public void engageResponderSecond(View clickedView) {

        view.stopCountdown();
        view.setAction(3, R.string.engagement_on_my_way);
        view.resetActionButton();

        if (container.getNavigator() != null) {
            container.getNavigator().popToRoot();
            Search delegator = ((Search) container.getNavigator().getCurrentScreen());

            if (delegator.getModeManager().getAlertAedMode() != null) {
                delegator.getModeManager().getAlertAedMode().animateCardsOut();
                Bundle bundle = delegator.getModeManager().getExtras();
                bundle.putString("EXTRA_ACTION", "EXTRA_ACTION_ENGAGE_RESPONDER");
                dispatch(bundle);

                delegator.getModeManager().getAlertAedMode().endAlertToSearch();
            }

        }

    }

    /**
     * Hands the extras to the running MainActivity, which routes them by EXTRA_START_SCREEN and
     * EXTRA_ACTION (onNewIntent).
     */
    public void dispatch(Bundle bundle) {
        // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
        // MainActivity and reuses that instance instead of creating a second one.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike the other network calls here, no schedulers are composed, so the Observable is
     * returned as AedRepository builds it.
     */
    public io.reactivex.Observable<AedDetails> getAedDetails(Long aedId) {
        return AedRepository.getAedDetails(container, aedId);
    }

}
