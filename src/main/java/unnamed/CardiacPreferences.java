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

    public boolean isFirstAppLaunch() {
        // Returns the stored flag that markFirstAppLaunchDone sets to true.
        return PreferencesHelper.getBoolean(context, "FIRST_APP_LAUNCH", key);
    }

    public void markFirstAppLaunchDone() {
        PreferencesHelper.putBoolean(context, "FIRST_APP_LAUNCH", true, key);
    }

}
