/*
 * Drives a do-not-bother screen. loadBotherState merges stored account data from AppState into the
 * arguments Bundle, and the request methods read "udid" from it. Delete, bother-time and
 * bother-duration requests go through AccountApi with RxTools scheduling and a network check. Each
 * callback reports to the DoNotBotherView passed to setView. The local bother state is an end time
 * plus an enabled flag in AppState.account, which setBotherTime and clearBother write and
 * checkBotherExpiry clears once the time has passed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.DeleteData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile.StatusData;

public class DoNotBotherPresenter extends BasePresenter {
    /**
     * Set by setView. Every callback and loadBotherState dereference it without a null check, so
     * it must be set before state loads or any request finishes.
     */
    public DoNotBotherView view;
    public AccountApi accountApi;

    /**
     * This is the same AppState as app.getAppState(), captured once in the constructor.
     */
    public AppState userStorage;

    public DoNotBotherPresenter(
            AppContainer app,
            Context context) {

        super(app, context);
        accountApi = new AccountApi(this.app, context);
        userStorage = this.app.getAppState();

    }

    /**
     * Results arrive on the main thread. onAccountDeleted handles a response, and
     * onAccountDeleteError handles any error raised in the chain.
     */
    public void deleteAccount(LifecycleProvider lifecycle, Context context) {
        String udid = arguments.getString("udid");
        accountApi.deleteAccount(udid).compose(RxTools.ioMainSchedulers())
                .compose(RxTools.checkNetworkBeforeRequest(lifecycle, context))
                .subscribe(this::onAccountDeleted,
                        this::onAccountDeleteError
                );
    }

    /**
     * The switch stays unclickable from subscription until the request completes or errors, so the
     * user cannot start overlapping updates. The request only reports to the view; local bother
     * state is left alone.
     */
    public void setBotherTimestamp(CompoundButton switchBother, LifecycleProvider lifecycle, long duration) {
        String udid = arguments.getString("udid");
        accountApi.updateBotherTime(udid, duration).compose(RxTools.ioMainSchedulers())
                .compose(RxTools.checkNetworkBeforeRequest(lifecycle, context))
                .doOnSubscribe(disposable -> {
                    switchBother.setClickable(false);
                })
                .doOnTerminate(() -> {
                    switchBother.setClickable(true);
                })
                .subscribe(this::onBotherStatusUpdated,
                        this::ignoreBotherError
                );
    }

    /**
     * Follows the same flow as setBotherTimestamp but sends a duration type and amount. Its
     * callbacks produce the same messages as the timestamp ones.
     */
    public void setBotherDuration(CompoundButton switchBother, LifecycleProvider lifecycle,
                                  String duration_type, int duration) {
        String udid = arguments.getString("udid");
        accountApi.updateBotherDuration(udid, duration_type, duration).compose(RxTools.ioMainSchedulers())
                .compose(RxTools.checkNetworkBeforeRequest(lifecycle, context))
                .doOnSubscribe(disposable -> {
                    switchBother.setClickable(false);
                })
                .doOnTerminate(() -> {
                    switchBother.setClickable(true);
                })
                .subscribe(this::onBotherStatusUpdatedC,
                        this::ignoreBotherErrorC
                );
    }

    public void setView(DoNotBotherView view) {
        this.view = view;
    }

    /**
     * A non-null response clears the account data, shows success and then clears the whole
     * AppState. An exception in those steps is printed and swallowed, so the view gets no failure
     * message for it. A null response keeps local data and shows failure.
     */
    private void onAccountDeleted(DeleteData data) throws Exception {
        if (data != null) {
            try {
                userStorage.account.clearAccountData();
                view.showSuccess(context.getString(R.string.account_successfully_removed));
                app.getAppState().clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view.showFailure(context.getResources().getString(R.string.msg_dialog_remove_account_fail));
        }

    }

    // a failed request keeps local data and shows failure
    private void onAccountDeleteError(Throwable error) throws Exception {
        view.showFailure(context.getResources().getString(R.string.msg_dialog_remove_account_fail));
    }

    /**
     * Only the view is told. The stored bother time and flag change only through setBotherTime or
     * clearBother.
     */
    private void onBotherStatusUpdated(StatusData data) throws Exception {
        String msg;
        if (data != null) {
            msg = context.getResources().getString(R.string.msg_dialog_server_notif_ok);
            view.showSuccess(msg);

        } else {
            msg = context.getResources().getString(R.string.msg_dialog_server_notif_fail);
            view.showFailure(msg);
        }

    }

    /**
     * A failed request shows the failure message.
     */
    private void ignoreBotherError(Throwable error) {
        view.showFailure(context.getResources().getString(R.string.msg_dialog_server_notif_fail));
    }

    private void onBotherStatusUpdatedC(StatusData data) throws Exception {
        String msg;
        if (data != null) {
            msg = context.getResources().getString(R.string.msg_dialog_server_notif_ok);
            view.showSuccess(msg);

        } else {
            msg = context.getResources().getString(R.string.msg_dialog_server_notif_fail);
            view.showFailure(msg);
        }

    }

    private void ignoreBotherErrorC(Throwable error) {
        view.showFailure(context.getResources().getString(R.string.msg_dialog_server_notif_fail));
    }

    /**
     * Replaces arguments with the given bundle, and stored account values overwrite any keys it
     * shares with them. Expiry is checked before isBother is read, so a lapsed period is reported
     * as false under ACCOUNT_BOTHER. With no stored account data, nothing is merged and the view
     * is not notified.
     */
    public void loadBotherState(Bundle bundle) {
        arguments = bundle;
        Bundle temp = userStorage.account.getAccountData();
        if (temp != null) {
            arguments.putAll(temp);
            checkBotherExpiry();
            boolean isBother = userStorage.account.isBother();
            arguments.putBoolean("ACCOUNT_BOTHER", isBother);
            view.onStateLoaded(arguments);
        }

    }

    /**
     * A stored time of 0 means no end time is set. For example, with an end time of 1000 and a
     * current time of 1001, both the time and the flag are cleared. At exactly equal times,
     * nothing changes.
     */
    public void checkBotherExpiry() {
        Long timeBother = userStorage.account.getBotherTime();
        // Now in milliseconds, the unit the end time is stored in (MyProfile: now + duration * 1000,
        // and getBotherLabel formats it as such).
        Long tsLong = System.currentTimeMillis();

        Log.d("TEST_TIME_BOTHER", "timeBother " + timeBother);
        Log.d("TEST_TIME_BOTHER", "tsLong " + tsLong);
        Log.d("TEST_TIME_BOTHER", "tsLong>timeBother " + (tsLong > timeBother));
        if (timeBother != 0) {
            if (tsLong > timeBother) {
                userStorage.account.clearBotherTime();
                userStorage.account.disableBother();
            }
        }

    }

    /**
     * When an end time is set, the method appends the "until" text and the end time if the end
     * date's localized string equals today's. Otherwise it appends the tomorrow text, so any later
     * or earlier date also gets that wording. With no end time, only the base label is returned.
     */
    public String getBotherLabel() {
        String msgLabel;
        msgLabel = context.getString(R.string.bsregister_do_not_disturb_label);
        Long countDown = userStorage.account.getBotherTime();
        String time = DateUtils.formatDateTime(context, countDown, DateUtils.FORMAT_SHOW_TIME);
        String date = DateUtils.formatDateTime(context, countDown, DateUtils.FORMAT_SHOW_DATE);
        String dateSys = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
        boolean isToday = dateSys.equals(date);
        Log.d("TEST_SHOW", "countDown " + countDown);
        Log.d("TEST_SHOW", "time " + time + " date " + date);

        if (countDown != 0) {
            if (isToday) {
                msgLabel = msgLabel + " " + context.getString(R.string.until) + " " + time;
            } else {
                msgLabel = msgLabel + " " + context.getString(R.string.util_tomorow) + " " + time;
            }

        }
        return msgLabel;

    }


    /**
     * The choice goes by the checked button's index among the group's children, not by its id.
     * Index 1 gives 21600 and index 2 gives 86400. Index 0, any other index, or -1 when nothing is
     * checked gives 3600.
     */
    public int getBotherDuration(RadioGroup rgBotherDuration) {
        final int duration;
        final int position = rgBotherDuration.indexOfChild(rgBotherDuration.findViewById(rgBotherDuration.getCheckedRadioButtonId()));

        switch (position) {
            case 1:
                duration = 21600;
                break;

            case 2:
                duration = 86400;
                break;

            default:
                duration = 3600;
                break;

        }

        Log.d("TEST_TIME_BOTHER", "doNotBotherDuration " + duration);
        return duration;

    }

    /**
     * Stores the end time and enables the flag together; getBotherLabel and checkBotherExpiry
     * later read this pair back.
     */
    public void setBotherTime(Long timeStamp) {
        app.getAppState().account.setBotherTime(timeStamp);
        userStorage.account.enableBother();

    }

    /**
     * Resets the same end time and flag pair that checkBotherExpiry clears once the end time has
     * passed.
     */
    public void clearBother() {
        userStorage.account.clearBotherTime();
        userStorage.account.disableBother();

    }

}
