/*
 * Static helpers that run a one-time UDID update check for signed-up accounts. checkForUpdate
 * decides whether a server call is needed, requestVersionUpdate sends it, and the response
 * handlers store the result and show a dialog. The udid-updated flag in the account preferences is
 * set on the OK, NOK and non-legacy paths, which stops later checks. Errors and unknown statuses
 * leave the flag unset, so the check runs again. Dialog buttons lead to the phone number or
 * profile screens through the navigator; other helpers build a device info bundle, open the
 * intervention or info activities, and save the cgu link.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firebase.model.FirstResponderUpdateVersionData;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Config;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;
import com.galranix.cardiac.core.screens.info.view.Info;

import java.net.ConnectException;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

public class UpdateHelper {

    /**
     * Status values compared against the update response; any other status is handled as an
     * unknown error.
     */
    public static String STATUS_OK = "OK";
    public static String STATUS_NOK = "NOK";

    // =============================================================================================
    // DIALOGS
    // =============================================================================================

    public static AlertDialogBuilder createUpdateDialog(Context context, int message, boolean isCancelable) {
        // Resolves the message resource id to text and returns the builder without showing it, so
        // callers can add buttons first.
        String messageBody = context.getString(message);
        return AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setTitle("Update")
                .setMessage(messageBody)
                .setCancelable(isCancelable);
    }

    // =============================================================================================
    // BUNDLE
    // =============================================================================================

    public static Bundle buildUserInfoBundle(AppContainer dataRepository) {
        Bundle bundle = new Bundle();
        // A failure in any put is only printed, so the bundle keeps just the entries added before
        // it.
        try {
            bundle.putString("PHONE_BRAND", DeviceInfo.getPhoneBrand());
            bundle.putString("APP_VERSION", AppInfo.getVersionName());
            bundle.putString("OS_VERSION", Build.VERSION.RELEASE);

            bundle.putString("token", dataRepository.getAppState().account.getToken());
            bundle.putString("PHONE_NUMBER", dataRepository.getAppState().account.getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    // =============================================================================================
    // CONTROLS
    // =============================================================================================

    public static boolean hasLegacyUdid(Context context) {

        // Logs the value read before it is checked.
        String udid = FragmentUtils.getUdid(context);
        Log.d("[UPDATE_UDID]", "hasLegacyUDID: " + udid);

        // A UDID that does not start with BS- counts as legacy: BS-123 is not legacy, while abc
        // is.
        return isNotBsUdid(udid);
    }

    public static boolean hasAccountLinked(AppContainer dataRepository) {
        return dataRepository.getAppState().account.isSignedUp();
    }

    public static boolean isNotBsUdid(String udid) {
        return !udid.startsWith("BS-");
    }

    // =============================================================================================
    // EVENTS
    // =============================================================================================

    public static void onPhoneNumberUpdateClick(AppContainer dataRepository, DialogInterface dialog, int which) {
        // dialog and which are unused; this signature matches DialogInterface.OnClickListener so
        // the dialog lambdas can forward to it.
        navigateTo(dataRepository, "FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER");
    }

    public static void onProfileUpdateClick(AppContainer dataRepository, DialogInterface dialog, int which) {
        navigateTo(dataRepository, "FRAGMENT_FIRST_RESPONDER_PROFILE");
    }

    // =============================================================================================
    // RESPONSE HANDLER
    // =============================================================================================

    public static void handleUdidUpdateResponse(AppContainer dataRepository, Context context, FirstResponderUpdateVersionData response) throws Exception {

        String status = response.getStatus();

        // Save Data
        TrainingStateController userPreferences = dataRepository.getAppState().account;

        // OK: store the UDID returned by the server, mark the update done, then offer the profile
        // screen in a cancelable dialog.
        if (status.equals(STATUS_OK)) {
            userPreferences.setUdid(response.getUdid());
            userPreferences.setUdidUpdated();
            showAccountUpdatedInfo(dataRepository, context);
        } else if (status.equals(STATUS_NOK)) {
            // NOK: wipe the stored account, mark the update done, then ask for a new phone number
            // in a dialog that cannot be cancelled.
            userPreferences.clearAccountData();
            userPreferences.setUdidUpdated();
            showAccountUpdatedWarning(dataRepository, context);
        } else {
            // An unknown status leaves the flag unset, so the next checkForUpdate sends the
            // request again.
            showUdidUnknownError(context);
        }
    }

    public static void handleUdidUpdateError(Context context, Throwable throwable) throws Exception {
        // Connection failures show nothing, so an offline device gets no dialog and the request is
        // sent again at the next check.
        if (!(throwable instanceof ConnectException)) {
            showUdidUnknownError(context);
        }
    }

    // =============================================================================================
    // ROUTER
    // =============================================================================================

    public static void navigateTo(AppContainer dataRepository, String screenFragmentId) {
        // Screen keys are plain string ids handed to the navigator.
        dataRepository.getNavigator().showScreen(screenFragmentId);
    }

    // =============================================================================================
    // POP-IN
    // =============================================================================================

    public static void showUdidUnknownError(Context context) {
        createUpdateDialog(context, R.string.update_udid_unknown_error, true)
                .show();
    }

    public static void showAccountUpdatedWarning(AppContainer dataRepository, Context context) {
        // Not cancelable, so the user must choose now or later; later has no listener and only
        // closes the dialog.
        createUpdateDialog(context, R.string.popin_warning_account_updated, false)
                .setPositiveButton(R.string.popin_action_now, (dialog, which) -> onPhoneNumberUpdateClick(dataRepository, dialog, which))
                .setNegativeButton(R.string.popin_action_later, null)
                .show();
    }

    public static void showAccountUpdatedInfo(AppContainer dataRepository, Context context) {
        createUpdateDialog(context, R.string.popin_information_account_updated, true)
                .setPositiveButton(R.string.popin_action_now, (dialog, which) -> onProfileUpdateClick(dataRepository, dialog, which))
                .setNegativeButton(R.string.popin_action_later, null)
                .show();
    }

    public static void openInterventionScreen(AppContainer dataRepository, Context context) {
        // Does nothing when no alert bundle is stored; NEW_TASK allows a start from a context that
        // is not an activity.
        Bundle bundle = dataRepository.getAppState().alert.getAlert();
        if (bundle != null) {
            Intent intent = new Intent(context, InterventionDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }

    public static void openInfoScreen(AppContainer dataRepository, Context context) {
        // Opens only when the info text is non-null and non-empty, passing it as EXTRA_TEXT.
        String text = dataRepository.getAppState().account.getInfoText();
        if (text != null && text.length() > 0) {
            Intent intent = new Intent(context, Info.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_TEXT", text);
            context.startActivity(intent);
        }
    }

    public static void saveCguLink(AppContainer dataRepository, Data data) {
        // Without a config the stored link stays unchanged; a null link inside a config is still
        // saved.
        Config config = data.getConfig();
        if (config != null) {
            String cgu = config.getCgu();
            Log.d("TEST-CGU", "Saving cgu link: " + cgu);
            dataRepository.getAppState().account.setCguLink(cgu);
        }
    }

    // =============================================================================================
    // NETWORK
    // =============================================================================================

    public static Single<FirstResponderUpdateVersionData> requestVersionUpdate(AppContainer dataRepository) {
        TrainingStateController userPreferences = dataRepository.getAppState().account;

        // Sends the stored UDID, device id and phone number with two fixed integer arguments;
        // nothing is sent until the Single is subscribed.
        return dataRepository.getNetworkManager().getFirstResponderApi().updateAndroidVersion(
                userPreferences.getUdid(),
                userPreferences.getDeviceId(),
                userPreferences.getPhoneNumber(),
                47,
                3
        );
    }

    public static Disposable subscribeToUpdate(AppContainer dataRepository, Context context) {
        // The transformer sets where the request and its handlers run, and the handlers show
        // dialogs; keep the returned Disposable so the request can be cancelled.
        return requestVersionUpdate(dataRepository)
                .compose(RxTools.<FirstResponderUpdateVersionData>singleIoMainSchedulers())
                .subscribe(
                        response -> handleUdidUpdateResponse(dataRepository, context, response),
                        error -> handleUdidUpdateError(context, error)
                );
    }

    // =============================================================================================
    // PUBLIC
    // =============================================================================================

    public static Disposable checkForUpdate(AppContainer dataRepository, Context mContext) {
        // Returns null whenever no request is started, so callers must check for null before
        // disposing.
        TrainingStateController userPreferences = dataRepository.getAppState().account;

        // Skips accounts that are not signed up and devices that have already been handled.
        if (!hasAccountLinked(dataRepository) || userPreferences.isUdidUpdated()) {
            return null;
        }
        // Only a legacy UDID needs the server call; the flag is set later, by the response
        // handler.
        if (hasLegacyUdid(mContext)) {
            return subscribeToUpdate(dataRepository, mContext);
        } else {
            // A UDID that is not legacy needs no server call, so it is marked done at once.
            userPreferences.setUdidUpdated();
            return null;
        }
    }


}
