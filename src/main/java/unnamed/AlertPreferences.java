package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The alert the responder was last sent (AppState.alert). The alert bundle sits alone in its file,
 * so getAlert hands back just what saveAlert stored; its state (active, expiry, video session)
 * sits in a second file.
 */
public class AlertPreferences {

    private final static String key = "cardiac_alert";

    private final static String stateKey = "cardiac_alert_state";

    /**
     * A displayed alert stays current as long as the alert dialog's countdown: 10 minutes.
     */
    private final static long ALERT_DURATION_SECONDS = 10 * 60;

    public Context context;

    public AlertPreferences(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored alert with this one, which becomes the active alert.
     */
    public void saveAlert(Bundle alert) {
        PreferencesHelper.clear(context, key);
        PreferencesHelper.putBundle(context, alert, key);
        PreferencesHelper.putBoolean(context, "ALERT_ACTIVE", true, stateKey);
    }

    /**
     * The stored alert, or null when there is none.
     */
    public Bundle getAlert() {
        if (PreferencesHelper.isEmpty(context, key)) {
            return null;
        }
        return PreferencesHelper.getBundle(context, key);
    }

    /**
     * Stores the alert's point ("lat", "lon") in the stored alert.
     */
    public void setAlertLocation(double latitude, double longitude) {
        PreferencesHelper.putDouble(context, "lat", latitude, key);
        PreferencesHelper.putDouble(context, "lon", longitude, key);
    }

    /**
     * The stored alert's "testMode" (1 for a test alert), 0 when no alert is stored.
     */
    public int getTestMode() {
        Bundle alert = getAlert();
        return alert == null ? 0 : alert.getInt("testMode");
    }

    public boolean isTestMode() {
        return getTestMode() == 1;
    }

    public boolean isAlertActive() {
        return PreferencesHelper.getBoolean(context, "ALERT_ACTIVE", stateKey);
    }

    /**
     * The alert has been acted on; it stays stored but is no longer active.
     */
    public void setAlertHandled() {
        PreferencesHelper.putBoolean(context, "ALERT_ACTIVE", false, stateKey);
    }

    /**
     * Called when the alert dialog shows the alert: it stays current for ALERT_DURATION_SECONDS.
     */
    public void onAlertDisplayed() {
        long now = System.currentTimeMillis() / 1000;
        PreferencesHelper.putLong(context, "ALERT_TIME", now + ALERT_DURATION_SECONDS, stateKey);
    }

    /**
     * The time, in epoch seconds, until which the displayed alert stays current; 0 when none is
     * stored.
     */
    public long getAlertTime() {
        return PreferencesHelper.getLong(context, "ALERT_TIME", stateKey);
    }

    public void clearAlertTime() {
        PreferencesHelper.remove(context, "ALERT_TIME", stateKey);
    }

    /**
     * Removes the stored alert; its time and video session stay.
     */
    public void clearAlert() {
        PreferencesHelper.clear(context, key);
        PreferencesHelper.remove(context, "ALERT_ACTIVE", stateKey);
    }

    public String getVideoSessionId() {
        return PreferencesHelper.getString(context, "videoSessionId", stateKey);
    }

    public String getVideoToken() {
        return PreferencesHelper.getString(context, "videoToken", stateKey);
    }

    /**
     * The video session of the engagement reply (EngageData), read by the alert map modes.
     */
    public void setVideoSession(String videoSessionId, String videoToken) {
        PreferencesHelper.putString(context, "videoSessionId", videoSessionId, stateKey);
        PreferencesHelper.putString(context, "videoToken", videoToken, stateKey);
    }

    /**
     * Removes the alert and all its state.
     */
    public void clear() {
        PreferencesHelper.clear(context, key);
        PreferencesHelper.clear(context, stateKey);
    }
}
