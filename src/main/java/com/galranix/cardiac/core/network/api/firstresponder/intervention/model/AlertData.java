/*
 * Gson model for an alert payload whose twelve JSON fields map one to one onto private fields.
 * Every value is held as a String exactly as received, including coordinates, dates and flags, so
 * callers must parse them themselves. The class has no logic beyond getters and setters.
 */
package com.galranix.cardiac.core.network.api.firstresponder.intervention.model;

import com.google.gson.annotations.SerializedName;

public class AlertData {
    /**
     * A String rather than a number, so any unit or format conversion is left to the caller.
     */
    @SerializedName("accuracy")
    private String accuracy;

    @SerializedName("address")
    private String address;

    /**
     * Date and time arrive as two separate strings, and the class never combines or validates
     * them.
     */
    @SerializedName("alertDate")
    private String alertDate;

    @SerializedName("alertId")
    private String alertId;

    @SerializedName("alertTime")
    private String alertTime;

    @SerializedName("alertType")
    private String alertType;

    /**
     * Latitude stays in text form; callers need Double.parseDouble or similar, which throws on a
     * malformed or empty value.
     */
    @SerializedName("lat")
    private String lat;

    @SerializedName("localisation")
    private String localisation;

    @SerializedName("lon")
    private String lon;

    /**
     * Flag-like values such as this one and testMode stay strings, so checks must compare text
     * rather than test a boolean.
     */
    @SerializedName("notTrained")
    private String notTrained;

    @SerializedName("registerId")
    private String registerId;

    @SerializedName("testMode")
    private String testMode;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public String getAlertDate() {
        return alertDate;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getNotTrained() {
        return notTrained;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlertDate(String alertDate) {
        this.alertDate = alertDate;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setNotTrained(String notTrained) {
        this.notTrained = notTrained;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }
}
