package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

/**
 * Main class for creating persistent shared preferences to store data in key-values pair
 */
public class CardiacPreferences {

    /**
     * Every setter and getter here uses this one store name, so clear() affects the JWT token that
     * NetworkManager reads as well.
     */
    private final static String key = "cardiac_prefs";

    /**
     * The preferences file of the earlier app version; syncSavedAccount migrates its account.
     */
    private final static String legacyKey = "legacy_prefs";

    public Context context;

    public CardiacPreferences(Context context) {

        this.context = context;

    }

    public void clear() {
        PreferencesHelper.clear(context, key);
    }

    public Bundle getPrefsBundle(){
        return PreferencesHelper.getBundle(context, key);
    }

    public void setJwtToken(String value) {
        PreferencesHelper.putString(context, "JWT_TOKEN", value, key);
    }

    public String getJwtToken() {
        return PreferencesHelper.getString(context, "JWT_TOKEN", key);
    }

    public void setEmailReport(String value) {
        PreferencesHelper.putString(context,"EMAIL_REPORT", value, key);
    }

    public String getEmailReport() {
        return PreferencesHelper.getString(context, "EMAIL_REPORT", key);
    }

    public void setAedCount(long count) {
        PreferencesHelper.putLong(context,"AED_COUNT",count,key);
    }

    /**
     * Stores the wall-clock time in epoch milliseconds, so a device clock change shifts it.
     */
    public void saveLocationUpdateTime() {

        Date date = new Date(System.currentTimeMillis());
        long locationTime = date.getTime();
        Log.d("internalIsAlive","" + " Location time : " + locationTime);
        PreferencesHelper.putLong(context,"LAST_UPDATE_LOCATION",locationTime,key);
    }

    public void setMainActivityRunning(boolean available) {
        // Readers must use this exact key string; changing its spelling leaves already stored
        // values unread.
        PreferencesHelper.putBoolean(context, "MAIN_ACTIVITY_RUNINNG", available, key);
    }

    public boolean isFirstAppLaunchDone() {
        // Returns the stored flag that markFirstAppLaunchDone sets to true.
        return PreferencesHelper.getBoolean(context, "FIRST_APP_LAUNCH", key);
    }

    public void markFirstAppLaunchDone() {
        PreferencesHelper.putBoolean(context, "FIRST_APP_LAUNCH", true, key);
    }

    /**
     * Every value of the earlier version's file (empty when there is none).
     */
    public Bundle getLegacyPrefs() {
        return PreferencesHelper.getBundle(context, legacyKey);
    }

    public void clearLegacyPrefs() {
        PreferencesHelper.clear(context, legacyKey);
    }

    /**
     * Drops the values kept from the server or a form (JWT token, report e-mail, AED count); the
     * flags stay. Without a token the next protected request signs in again.
     */
    public void clearCachedValues() {
        PreferencesHelper.remove(context, "JWT_TOKEN", key);
        PreferencesHelper.remove(context, "EMAIL_REPORT", key);
        PreferencesHelper.remove(context, "AED_COUNT", key);
    }

    public void setMigrated(boolean migrated) {
        PreferencesHelper.putBoolean(context, "MIGRATED", migrated, key);
    }

    /**
     * Lets InterventionEnd press its OK button by itself; off unless stored.
     */
    public boolean shouldAutoClickOk() {
        return PreferencesHelper.getBoolean(context, "AUTO_CLICK_OK", key);
    }

}
