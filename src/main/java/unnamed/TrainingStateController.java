package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The first-responder account kept on the device (AppState.account): the account bundle the
 * server sends, the sign-up arguments and the account's own flags, all in one preferences file.
 * Keys are the Bundle keys the screens use ("udid", "phone", "token", "trained", "ACCOUNT_AED"...),
 * so a value saved from a Bundle is read back by its getter and fillBundle hands it back under the
 * same key.
 */
public class TrainingStateController {

    private final static String key = "cardiac_account";

    public Context context;

    public TrainingStateController(Context context) {
        this.context = context;
    }

    // =============================================================================================
    // BUNDLES
    // =============================================================================================

    /**
     * Stores every sign-up argument under its own key.
     */
    public void saveArguments(Bundle arguments) {
        PreferencesHelper.putBundle(context, arguments, key);
    }

    /**
     * Stores the account bundle (Data.toBundle) key by key, over the values already held.
     */
    public void saveAccount(Bundle account) {
        PreferencesHelper.putBundle(context, account, key);
    }

    /**
     * Everything stored for the account, or null when nothing is.
     */
    public Bundle getAccountData() {
        if (PreferencesHelper.isEmpty(context, key)) {
            return null;
        }
        return PreferencesHelper.getBundle(context, key);
    }

    /**
     * Copies everything stored for the account into bundle.
     */
    public void fillBundle(Bundle bundle) {
        bundle.putAll(PreferencesHelper.getBundle(context, key));
    }

    /**
     * Removes the whole account, flags included.
     */
    public void clearAccountData() {
        PreferencesHelper.clear(context, key);
    }

    /**
     * Equipment and do-not-disturb off, as for an account that has set nothing yet.
     */
    public void setDefaults() {
        setAed(false);
        setNaloxone(false);
        disableBother();
        clearBotherTime();
    }

    // =============================================================================================
    // IDENTITY
    // =============================================================================================

    public String getUdid() {
        return PreferencesHelper.getString(context, "udid", key);
    }

    public void setUdid(String udid) {
        PreferencesHelper.putString(context, "udid", udid, key);
    }

    /**
     * True while no udid is stored.
     */
    public boolean isUdidUnknown() {
        return getUdid() == null;
    }

    public boolean isUdidUpdated() {
        return PreferencesHelper.getBoolean(context, "UDID_UPDATED", key);
    }

    public void setUdidUpdated() {
        PreferencesHelper.putBoolean(context, "UDID_UPDATED", true, key);
    }

    /**
     * The registration token of the sign-up (the account bundle's "token").
     */
    public String getToken() {
        return PreferencesHelper.getString(context, "token", key);
    }

    public void saveToken(String token) {
        PreferencesHelper.putString(context, "token", token, key);
    }

    public String getPhoneNumber() {
        return PreferencesHelper.getString(context, "phone", key);
    }

    public void setPhoneNumber(String phoneNumber) {
        PreferencesHelper.putString(context, "phone", phoneNumber, key);
    }

    /**
     * The dial code chosen on the phone-number screen, e.g. "+33".
     */
    public void setCountryCode(String countryCode) {
        PreferencesHelper.putString(context, "phoneInd", countryCode, key);
    }

    public String getDeviceId() {
        return PreferencesHelper.getString(context, "deviceId", key);
    }

    public void setDeviceId(String deviceId) {
        PreferencesHelper.putString(context, "deviceId", deviceId, key);
    }

    public String getFirebaseToken() {
        return PreferencesHelper.getString(context, "firebaseToken", key);
    }

    public void setFirebaseToken(String firebaseToken) {
        PreferencesHelper.putString(context, "firebaseToken", firebaseToken, key);
    }

    public void setPinCode(String pinCode) {
        PreferencesHelper.putString(context, "pinCode", pinCode, key);
    }

    public String getCguUrl() {
        return PreferencesHelper.getString(context, "cgu", key);
    }

    public void setCguLink(String cgu) {
        PreferencesHelper.putString(context, "cgu", cgu, key);
    }

    // =============================================================================================
    // STATE
    // =============================================================================================

    /**
     * True once the sign-up is done on this device (markRegistered), or a saved account was
     * migrated.
     */
    public boolean isSignedUp() {
        return PreferencesHelper.getBoolean(context, "SIGNED_UP", key);
    }

    public void markRegistered() {
        PreferencesHelper.putBoolean(context, "SIGNED_UP", true, key);
    }

    /**
     * Set for the test phone numbers at the end of the sign-up.
     */
    public void markCompleted() {
        PreferencesHelper.putBoolean(context, "COMPLETED", true, key);
    }

    public boolean isSynced() {
        return PreferencesHelper.getBoolean(context, "SYNCED", key);
    }

    public void sync() {
        PreferencesHelper.putBoolean(context, "SYNCED", true, key);
    }

    /**
     * 0 untrained, 1 trained, 2 trained without certificate.
     */
    public int getTrainingState() {
        return PreferencesHelper.getInt(context, "trained", key);
    }

    public void setTrained(int trained) {
        PreferencesHelper.putInt(context, "trained", trained, key);
    }

    /**
     * Trained with or without certificate.
     */
    public boolean isTrained() {
        return getTrainingState() != 0;
    }

    public boolean hasAed() {
        return PreferencesHelper.getBoolean(context, "ACCOUNT_AED", key);
    }

    public void setAed(boolean hasAed) {
        PreferencesHelper.putBoolean(context, "ACCOUNT_AED", hasAed, key);
    }

    public boolean hasNaloxone() {
        return PreferencesHelper.getBoolean(context, "ACCOUNT_NALOXONE", key);
    }

    public void setNaloxone(boolean hasNaloxone) {
        PreferencesHelper.putBoolean(context, "ACCOUNT_NALOXONE", hasNaloxone, key);
    }

    /**
     * Lets the alert dialog accept by itself; off unless stored.
     */
    public boolean isAutoAcceptEnabled() {
        return PreferencesHelper.getBoolean(context, "AUTO_ACCEPT", key);
    }

    /**
     * A text from the server to show on the Info screen; null when none is stored.
     */
    public String getInfoText() {
        return PreferencesHelper.getString(context, "INFO_TEXT", key);
    }

    // =============================================================================================
    // DO NOT DISTURB
    // =============================================================================================

    public boolean isBother() {
        return PreferencesHelper.getBoolean(context, "ACCOUNT_BOTHER", key);
    }

    public void enableBother() {
        PreferencesHelper.putBoolean(context, "ACCOUNT_BOTHER", true, key);
    }

    public void disableBother() {
        PreferencesHelper.putBoolean(context, "ACCOUNT_BOTHER", false, key);
    }

    /**
     * The end of the do-not-disturb period as given to setBotherTime; 0 when none is set.
     */
    public long getBotherTime() {
        return PreferencesHelper.getLong(context, "BOTHER_TIME", key);
    }

    public void setBotherTime(long time) {
        PreferencesHelper.putLong(context, "BOTHER_TIME", time, key);
    }

    public void clearBotherTime() {
        PreferencesHelper.remove(context, "BOTHER_TIME", key);
    }
}
