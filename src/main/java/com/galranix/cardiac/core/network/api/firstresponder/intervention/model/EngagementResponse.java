/*
 * A responder's answer to an alert: the alert id, the notification token, position, udid,
 * language, device code and an accept flag. It can be built through the constructor or rebuilt
 * from a Bundle by getEngagementResponseFromBundle. Its public fields carry Gson names, so the
 * object serializes to JSON under those keys and can also travel as a Serializable extra.
 */
package com.galranix.cardiac.core.network.api.firstresponder.intervention.model;

import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class EngagementResponse implements Serializable {

    /**
     * Zero is also the fallback alertId used by getEngagementResponseFromBundle when the key is
     * absent.
     */
    public final static int NO_VALUE_FOUND = 0;

    @SerializedName("alertId")
    public long alertId;

    @SerializedName("notificationToken")
    public String notificationToken;

    @SerializedName("lon")
    public double lon;

    @SerializedName("lat")
    public double lat;

    @SerializedName("udid")
    public String udid;

    @SerializedName("language")
    public String language;

    @SerializedName("device")
    public int device;

    @SerializedName("accept")
    public boolean accept;

    public EngagementResponse(long alertId, String notificationToken, double lon, double lat, String udid, String language, int device, boolean accept) {
        this.alertId = alertId;
        this.notificationToken = notificationToken;
        this.lon = lon;
        this.lat = lat;
        this.udid = udid;
        this.language = language;
        this.device = device;
        this.accept = accept;
    }

    /**
     * Reads each value by its key from a non-null bundle. Absent keys give 0 for alertId, null for
     * the strings, 0.0 for lat and lon, and false for accept. For example, a bundle holding only
     * alertId 42 yields coordinates 0.0, 0.0 and accept false.
     */
    public static EngagementResponse getEngagementResponseFromBundle(Bundle bundle) {

        long alertId = bundle.getLong("alertId", 0);
        String notificationToken = bundle.getString("notificationToken", null);
        // getDouble without a default returns 0.0 when the key is missing, so a missing position
        // cannot be told apart from the point 0, 0.
        double lon = bundle.getDouble("lon");
        double lat = bundle.getDouble("lat");
        Log.d("TEST-NOTIF", "Extracting Lat after extr");
        String udid = bundle.getString("udid", null);
        String language = bundle.getString("language", null);
        boolean accept = bundle.getBoolean("accept");
        // The bundle is never read for the device code; it is always set to 1.
        int device = 1;

        return new EngagementResponse(alertId, notificationToken, lon, lat, udid, language, device, accept);

    }

    public long getAlertId() {
        return alertId;
    }

    public int getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public String getUdid() {
        return udid;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    /**
     * Takes an int that widens into the long field, so ids outside int range can only be set
     * through the constructor.
     */
    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
